/*
 * Reads the app id, app key and channel id by key from TrackSdkConfig.
 */
package com.evlato.sdk.utils;

import com.braletor.utils.TrackSdkConfig;

/**
 * App identity from TrackSdkConfig.properties.
 */
public class DeviceUtils {
    public static String getAppId() {
        return TrackSdkConfig.getInstance().get("app_id");
    }

    public static String getSecret() {
        return TrackSdkConfig.getInstance().get("app_key");
    }

    public static String getChannelId() {
        String channelId = TrackSdkConfig.getInstance().get("channel_id");
        // Only the channel id is guarded: a missing value becomes "", while the other two getters
        // can return null.
        return channelId == null ? "" : channelId;
    }
}
