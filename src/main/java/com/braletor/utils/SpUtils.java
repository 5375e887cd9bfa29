/*
 * Static int and string access to one private SharedPreferences file, plus a helper that makes a
 * random id on first read and keeps it.
 */
package com.braletor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Values kept in the app's "sp_utils" preferences.
 */
public class SpUtils {
    private static final String NAME = "sp_utils";

    /**
     * The file is looked up on every call. Android caches SharedPreferences per name, so repeated
     * lookups are cheap.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 when missing.
     */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates memory at once but writes to disk asynchronously.
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * "" when missing.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The random id (32 hex digits) kept under key, made on the first call.
     */
    public static String keptId(Context context, String key) {
        String id = getString(context, key);
        // A stored empty string counts as missing, so a new id is made in that case.
        if (id.isEmpty()) {
            // A UUID string is 36 characters; removing its four dashes leaves 32 hex digits.
            id = UUID.randomUUID().toString().replace("-", "");
            // The id is stored before it is returned, so later calls with the same key get the
            // same value, as TrackSDK's guest and device ids rely on.
            putString(context, key, id);
        }
        return id;
    }
}
