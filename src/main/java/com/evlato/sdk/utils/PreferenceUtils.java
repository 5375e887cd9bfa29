/*
 * Keeps SDK settings in one private SharedPreferences file named jk_sdk_prefs. Reads fall back to
 * "" or false when the key is absent. Writes use apply, so the new value is visible to later reads
 * at once while the disk write finishes in the background.
 */
package com.evlato.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private static final String NAME = "jk_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Each order gets its own key, for example order A1 is stored under retry_count_A1.
     */
    public static void saveRetryCount(Context context, String orderId, int count) {
        prefs(context).edit().putInt("retry_count_" + orderId, count).apply();
    }
}
