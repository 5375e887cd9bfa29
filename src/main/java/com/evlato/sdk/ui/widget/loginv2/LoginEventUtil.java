/*
 * Writes login-flow steps to the SDK log, one enum constant per step.
 */
package com.evlato.sdk.ui.widget.loginv2;

import com.evlato.sdk.utils.LogUtils;

/**
 * Logs the user center's login steps.
 */
public class LoginEventUtil {
    public enum Eve {
        GOOGLE_LOGIN,
        FACEBOOK_LOGIN,
        TWITTER_LOGIN,
        LINE_LOGIN,
        FACEBOOK_LOGIN_COMPLETE,
        GOOGLE_LOGIN_COMPLETE,
        TWITTER_LOGIN_COMPLETE,
        LINE_LOGIN_COMPLETE,
        HISTORY_ACCOUNT_CHANGE,
        HISTORY_ACCOUNT_SHOW
    }

    /**
     * Logs at info level, for example "LoginEvent GOOGLE_LOGIN".
     */
    public static void logEvent(Eve event) {
        LogUtils.i("LoginEvent " + event.name());
    }
}
