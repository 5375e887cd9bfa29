/*
 * Pass-through to android.util.Log for debug and error messages under a caller-chosen tag.
 */
package com.quanorix.android.game.core.utils;

import android.util.Log;

public class JKCoreLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
