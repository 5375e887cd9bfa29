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
        AdSdkConfig config = getInstance();
        if (config.properties == null) {
            config.properties = SdkConfig.getInstance().load("AdSdkConfig.properties");
        }
        return config.properties == null ? null : config.properties.getProperty(key);
    }
}
