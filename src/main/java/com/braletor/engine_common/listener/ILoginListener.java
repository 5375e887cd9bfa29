/*
 * Callback for a login with the account details and token, for a logout, and for errors with a
 * code.
 */
package com.braletor.engine_common.listener;

public interface ILoginListener {
    void onLoginSuccess(String mode, String accountName, int accountType, String openId, String accessToken,
            String channelData);

    void onLogoutSuccess();

    void onError(int errorCode, String errorMsg);
}
