/*
 * Callback that receives a Firebase token as one string.
 */
package com.braletor.engine_common.listener;

public interface IFireBaseTokenListener {
    void onToken(String token);
}
