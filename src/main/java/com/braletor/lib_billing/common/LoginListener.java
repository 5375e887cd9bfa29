/*
 * Callbacks a purchase manager uses to report login and logout results. The base logout in
 * CommonPurchase calls logoutSuccess.
 */
package com.braletor.lib_billing.common;

public interface LoginListener {
    void loginSuccess(String mode, String accountName, int accountType, String openId, String accessToken,
            String channelData);

    void loginFail(String msg, int type);

    void logoutSuccess();

    void logoutFail(String msg, int type);
}
