package com.quanorix;

/**
 * Told of every login success; unlike the oauth LoginListener it gets no user id.
 */
public interface LoginListener {
    void onLoginSuccess(String mode, String accountName, int accountType, String openId, String accessToken);
}
