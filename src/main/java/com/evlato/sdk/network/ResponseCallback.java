package com.evlato.sdk.network;

/**
 * Result of NetworkChecker.send, delivered on the main looper.
 */
public interface ResponseCallback {
    void onSuccess(String response);

    void onFail(String msg, int errorCode);
}
