package com.braletor.ads;

import com.braletor.ads.config.AdSdkConfig;

public class Constant {
    /**
     * Read from AdSdkConfig when the adapters first use it, after SdkConfig.init.
     */
    public static String CHANNEL_AD_APP_ID = AdSdkConfig.get("channel_ad_app_id");
}
