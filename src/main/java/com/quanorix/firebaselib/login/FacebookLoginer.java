package com.quanorix.firebaselib.login;

import com.facebook.AccessToken;
import com.quanorix.firebaselib.data.bean.Platform;

/**
 * Signs in with Facebook and reports the account as a Platform named "Facebook". The result of
 * the Facebook LoginButton (same request code) is handled the same way.
 */
public class FacebookLoginer extends BaseLoginer {
    @Override
    String name() {
        return "Facebook";
    }

    @Override
    String action() {
        return "com.facebook.LOGIN";
    }

    @Override
    int requestCode() {
        return 64206;
    }

    @Override
    void keepSession(Platform platform) {
        AccessToken.setCurrentAccessToken(platform == null ? null : new AccessToken(platform.getToken(), platform.getOpenId(),
                platform.getUserName()));
    }
}
