/*
 * Callback with no arguments that only tells whether a load succeeded or failed.
 */
package com.braletor.engine_common.listener;

public interface ILoaderLister {
    void onSuccess();

    void onFail();
}
