package com.braletor.lib_billing.common.config;

import com.braletor.engine_common.utils.SdkConfig;

import java.util.Properties;

/**
 * Reads assets/PlatformConfig.properties, through the context SdkConfig.init recorded.
 */
public class PlatformConfig {
    private static volatile PlatformConfig instance;

    private Properties properties;

    public static PlatformConfig getInstance() {
        if (instance == null) {
            synchronized (PlatformConfig.class) {
                if (instance == null) {
                    instance = new PlatformConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Null for a missing key, and for every key before SdkConfig.init.
     */
    public String get(String key) {
        if (properties == null) {
            properties = SdkConfig.getInstance().load("PlatformConfig.properties");
        }
        return properties == null ? null : properties.getProperty(key);
    }
}
