/*
 * Callbacks reporting a login's account details and token, a completed logout, or an error code.
 */
package com.evlato.sdk.oauth;

public interface LoginListener {
    void onLoginSuccess(String mode, String accountName, int accountType, String openId, String accessToken,
                        String userId);

    void onLogoutSuccess();

    void onError(int errorCode, String errorMessage);
}
