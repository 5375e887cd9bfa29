/*
 * Callback for loading the ad config, with a string on success and another on failure.
 */
package com.braletor.engine_common.listener;

public interface IAdConfigLoadListener {
    void onSuccess(String info);

    void onFail(String info);
}
