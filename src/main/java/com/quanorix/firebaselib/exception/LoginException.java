/*
 * Checked exception with only a message, passed to PlatformActionListener.onError.
 */
package com.quanorix.firebaselib.exception;

public class LoginException extends Exception {
    public LoginException(String message) {
        super(message);
    }
}
