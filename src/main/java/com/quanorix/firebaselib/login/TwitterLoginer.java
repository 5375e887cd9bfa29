package com.quanorix.firebaselib.login;

import com.quanorix.firebaselib.data.bean.Platform;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Signs in with Twitter and reports the account as a Platform named "Twitter".
 */
public class TwitterLoginer extends BaseLoginer {
    @Override
    String name() {
        return "Twitter";
    }

    @Override
    String action() {
        return "com.twitter.sdk.android.LOGIN";
    }

    @Override
    int requestCode() {
        return 140;
    }

    @Override
    void keepSession(Platform platform) {
        TwitterCore.getInstance().getSessionManager().setActiveSession(
                platform == null ? null : new TwitterSession(platform.getOpenId(), platform.getUserName()));
    }
}
