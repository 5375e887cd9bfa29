/*
 * Callback for obtaining a sign, with a code and message for each outcome.
 */
package com.braletor.engine_common.listener;

public interface IObtainSignListener {
    void onSuccess(int code, String msg);

    void onFail(int code, String msg);
}
