package com.braletor.engine_common.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads assets/SdkConfig.properties. init records the application context, through which the
 * other config classes (TrackSdkConfig, PlatformConfig, AdSdkConfig) read their files with load.
 */
public class SdkConfig {
    private static volatile SdkConfig instance;

    private Context context;
    private Properties properties;

    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        properties = load("SdkConfig.properties");
    }

    /**
     * Null for a missing key, and for every key before init.
     */
    public String getKey(String key) {
        return properties == null ? null : properties.getProperty(key);
    }

    /**
     * Reads assets/fileName. Null before init, so callers can try again later; a missing file
     * gives empty properties.
     */
    public Properties load(String fileName) {
        if (context == null) {
            return null;
        }
        Properties result = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            result.load(in);
        } catch (IOException e) {
            LogUtils.e("SdkConfig--cannot read " + fileName + ": " + e.getMessage());
        }
        return result;
    }
}
