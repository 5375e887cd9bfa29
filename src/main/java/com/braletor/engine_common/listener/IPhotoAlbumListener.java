/*
 * Callback given a file path on success or a message on failure.
 */
package com.braletor.engine_common.listener;

public interface IPhotoAlbumListener {
    void onSuccess(String path);

    void onFail(String msg);
}
