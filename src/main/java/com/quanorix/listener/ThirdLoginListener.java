/*
 * Callback pair for success and failure, each reporting an int code and a message.
 */
package com.quanorix.listener;

public interface ThirdLoginListener {
    void onSuccess(int code, String message);

    void onFail(int code, String message);
}
