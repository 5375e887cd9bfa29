/*
 * Callback for push registration success or failure and for incoming messages.
 */
package com.braletor.engine_common.listener;

public interface IPushListener {
    void onRegisterSuccess(String msg);

    void onRegisterFail(String msg);

    void onMessage(String msg);
}
