package com.quanorix.firebaselib.login;

/**
 * Signs in with Google and reports the account as a Platform named "Google".
 */
public class GoogleLoginer extends BaseLoginer {
    @Override
    String name() {
        return "Google";
    }

    @Override
    String action() {
        return "com.google.android.gms.auth.SIGN_IN";
    }

    @Override
    int requestCode() {
        return 9001;
    }
}
