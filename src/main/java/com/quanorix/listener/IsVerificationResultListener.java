package com.quanorix.listener;

/**
 * Real-name verification is not offered; only the no-op setters take this type.
 */
public interface IsVerificationResultListener {
}
