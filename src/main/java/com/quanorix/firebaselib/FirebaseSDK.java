package com.quanorix.firebaselib;

import android.content.Context;

import com.quanorix.android.game.core.utils.JKCoreLog;

/**
 * Keeps the application context for the static helpers that take none (FacebookEvent and the like).
 */
public class FirebaseSDK {
    public static final String TAG = "FirebaseSDK";
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        JKCoreLog.d(TAG, "init");
    }

    /**
     * Null until init has run.
     */
    public static Context getContext() {
        return sContext;
    }
}
