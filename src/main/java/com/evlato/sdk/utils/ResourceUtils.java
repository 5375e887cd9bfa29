package com.evlato.sdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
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
     * assets/<assetName> as Properties; empty when the file is missing or unreadable.
     */
    public static Properties loadProperties(Context context, String assetName) {
        Properties properties = new Properties();
        if (context == null) {
            return properties;
        }
        try (InputStream in = context.getAssets().open(assetName)) {
            properties.load(in);
        } catch (IOException e) {
            LogUtils.d("no assets/" + assetName + ": " + e.getMessage());
        }
        return properties;
    }
}
