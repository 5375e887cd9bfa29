package com.quanorix.firebaselib.login;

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
}
