/*
 * A single callback that carries a connection result as an int code and a message.
 */
package com.braletor.lib_billing.common;

public interface OnGoogleServiceConnectionListener {
    void onCallBack(int code, String message);
}
