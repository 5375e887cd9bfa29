package com.quanorix.firebaselib.login;

/**
 * Signs in with Line and reports the account as a Platform named "Line".
 */
public class LineLoginer extends BaseLoginer {
    @Override
    String name() {
        return "Line";
    }

    @Override
    String action() {
        return "com.linecorp.linesdk.LOGIN";
    }

    @Override
    int requestCode() {
        return 10004;
    }
}
