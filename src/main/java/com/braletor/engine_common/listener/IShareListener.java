/*
 * Callback for a share result (success, cancel or failure), with no arguments.
 */
package com.braletor.engine_common.listener;

public interface IShareListener {
    void onSuccess();

    void onCancel();

    void onFail();
}
