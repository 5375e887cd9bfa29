/*
 * Callback for Umeng registration, with a token on success and a message on failure.
 */
package com.braletor.engine_common.listener;

public interface IUmengRegisterListener {
    void success(String token);

    void fail(String msg);
}
