/*
 * Static forwarders to com.braletor.utils.SpUtils, so strings written here and there share the
 * same sp_utils preferences.
 */
package com.braletor.lib_billing.common.util;

import android.content.Context;

import com.braletor.utils.SpUtils;

public class SPUtils {

    /**
     * "" when missing.
     */
    public static String getSpString(Context context, String key) {
        return SpUtils.getString(context, key);
    }

    public static void putSpString(Context context, String key, String value) {
        SpUtils.putString(context, key, value);
    }
}
