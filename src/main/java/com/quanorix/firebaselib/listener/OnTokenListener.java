/*
 * Single-method callback that is handed a token string.
 */
package com.quanorix.firebaselib.listener;

public interface OnTokenListener {
    void onToken(String token);
}
