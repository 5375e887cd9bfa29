/*
 * A lazily created singleton over a properties asset, plus two ids that callers may set later.
 * getConfigKeys merges the properties and the set ids into one JSON object string. The asset is
 * loaded on the first get or getConfigKeys call. If that load gives null, the field stays null and
 * the next call tries again.
 */
package com.braletor.utils;

import com.braletor.engine_common.utils.SdkConfig;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads assets/TrackSdkConfig.properties, through the context SdkConfig.init recorded.
 */
public class TrackSdkConfig {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile TrackSdkConfig instance;

    private Properties properties;
    /**
     * Boxed so that null can mean "never set", which lets getConfigKeys leave the key out.
     */
    private Integer distributorId;
    private Integer channelId;

    public static TrackSdkConfig getInstance() {
        if (instance == null) {
            synchronized (TrackSdkConfig.class) {
                if (instance == null) {
                    instance = new TrackSdkConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Null for a missing key, and for every key before SdkConfig.init.
     */
    public String get(String key) {
        Properties config = properties();
        return config == null ? null : config.getProperty(key);
    }

    private Properties properties() {
        if (properties == null) {
            properties = SdkConfig.getInstance().load("TrackSdkConfig.properties");
        }
        return properties;
    }

    public void setDistributorId(int distributorId) {
        this.distributorId = distributorId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * Every configured key as a JSON object of strings, plus distributor_id and channel_id once
     * they were set.
     */
    public String getConfigKeys() {
        Properties config = properties();
        JSONObject result = new JSONObject();
        try {
            if (config != null) {
                // stringPropertyNames lists only keys whose key and value are both Strings, and
                // includes defaults.
                for (String key : config.stringPropertyNames()) {
                    result.put(key, config.getProperty(key));
                }
            }
            // Example: after setDistributorId(7) with no channel id set, the result holds the
            // properties plus "distributor_id":7 as a number.
            if (distributorId != null) {
                result.put("distributor_id", distributorId.intValue());
            }
            if (channelId != null) {
                result.put("channel_id", channelId.intValue());
            }
        } catch (JSONException e) {
            // If a put throws, filling stops, but whatever was already added is still returned.
            e.printStackTrace();
        }
        return result.toString();
    }
}
