package com.evlato.sdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.braletor.engine_common.utils.SdkConfig;

import java.util.Properties;

public class ResourceUtils {
    /**
     * The app's drawable with that name, or null when there is none.
     */
    public static Drawable getDrawable(Context context, String name) {
        try {
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
        } catch (Exception e) {
            LogUtils.e("getDrawable " + name + " failed: " + e);
            return null;
        }
    }

    /**
     * assets/<assetName> as Properties (SdkConfig.load); empty when it can't be read.
     */
    public static Properties loadProperties(String assetName) {
        Properties properties = SdkConfig.getInstance().load(assetName);
        return properties == null ? new Properties() : properties;
    }
}
