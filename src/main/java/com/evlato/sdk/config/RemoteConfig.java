/*
 * Keeps one process-wide set of key-value settings read from a properties asset; init swaps in the
 * loaded set and get reads whichever set is current.
 */
package com.evlato.sdk.config;

import android.content.Context;

import com.evlato.sdk.utils.ResourceUtils;

import java.util.Properties;

/**
 * Values of assets/RemoteConfig.properties; get returns null for a missing key.
 */
public class RemoteConfig {
    private static RemoteConfig instance;
    /**
     * Volatile so a set swapped in by init is seen by get on other threads; before init it is
     * empty, so get returns null.
     */
    private volatile Properties properties = new Properties();

    private RemoteConfig() {
    }

    public static RemoteConfig getInstance() {
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig();
                }
            }
        }
        return instance;
    }

    public static void init(Context appContext) {
        getInstance().properties = ResourceUtils.loadProperties("RemoteConfig.properties");
    }

    public String get(String key) {
        return properties.getProperty(key);
    }
}
