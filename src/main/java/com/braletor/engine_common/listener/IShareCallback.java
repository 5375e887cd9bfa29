/*
 * Callback for a share result; success and cancel also come as overloads that take a type.
 */
package com.braletor.engine_common.listener;

public interface IShareCallback {
    void onSuccess();

    void onFail();

    void onCancel();

    void onSuccess(int type);

    void onCancel(int type);
}
