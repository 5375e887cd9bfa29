/*
 * Callback for a login that reports success or failure, each with a code and message.
 */
package com.braletor.engine_common.listener;

public interface IThirdLoginListener {
    void onSuccess(int code, String message);

    void onFail(int code, String message);
}
