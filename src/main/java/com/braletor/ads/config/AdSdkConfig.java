package com.braletor.ads.config;

import com.braletor.engine_common.utils.SdkConfig;

import java.util.Properties;

/**
 * Reads assets/AdSdkConfig.properties, through the context SdkConfig.init recorded.
 */
public class AdSdkConfig {
    private static volatile AdSdkConfig instance;

    private Properties properties;

    private static AdSdkConfig getInstance() {
        if (instance == null) {
            synchronized (AdSdkConfig.class) {
                if (instance == null) {
                    instance = new AdSdkConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Null for a missing key, and for every key before SdkConfig.init.
     */
    public static String get(String key) {
        Properties properties = getAll();
        return properties == null ? null : properties.getProperty(key);
    }

    /**
     * Every key; null before SdkConfig.init, empty when the file is missing.
     */
    public static Properties getAll() {
        AdSdkConfig config = getInstance();
        if (config.properties == null) {
            config.properties = SdkConfig.getInstance().load("AdSdkConfig.properties");
        }
        return config.properties;
    }
}
