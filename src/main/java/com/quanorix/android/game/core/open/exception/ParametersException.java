package com.quanorix.android.game.core.open.exception;

/**
 * A required setting is missing or empty.
 */
public class ParametersException extends Exception {
    public ParametersException(String message) {
        super(message);
    }
}
