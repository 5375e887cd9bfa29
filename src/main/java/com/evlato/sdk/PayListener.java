/*
 * Four payment outcome callbacks, each given a code and a message.
 */
package com.evlato.sdk;

public interface PayListener {
    void onSuccess(int code, String msg);

    void onFail(int code, String msg);

    void onProcessing(int code, String msg);

    void onCancel(int code, String msg);
}
