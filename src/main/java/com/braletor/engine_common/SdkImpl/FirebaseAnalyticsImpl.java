package com.braletor.engine_common.SdkImpl;

/**
 * The game's custom events for Firebase Analytics.
 */
public class FirebaseAnalyticsImpl {
    private static volatile FirebaseAnalyticsImpl instance;

    public static FirebaseAnalyticsImpl getInstance() {
        if (instance == null) {
            synchronized (FirebaseAnalyticsImpl.class) {
                if (instance == null) {
                    instance = new FirebaseAnalyticsImpl();
                }
            }
        }
        return instance;
    }

    public void custom(String type, String customData) {
        com.braletor.engine_common.utils.LogUtils.d("FirebaseAnalyticsImpl--custom");
    }
}
