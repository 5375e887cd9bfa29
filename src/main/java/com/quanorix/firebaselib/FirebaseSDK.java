package com.quanorix.firebaselib;

import android.content.Context;

import com.quanorix.android.game.core.utils.JKCoreLog;

/**
 * Start of the Firebase glue; the helpers it serves (FacebookEvent and the like) need no state.
 */
public class FirebaseSDK {
    public static final String TAG = "FirebaseSDK";

    public static void init(Context context) {
        JKCoreLog.d(TAG, "init");
    }
}
