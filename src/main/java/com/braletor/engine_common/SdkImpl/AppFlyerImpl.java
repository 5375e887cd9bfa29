package com.braletor.engine_common.SdkImpl;

/**
 * The game's custom events for AppsFlyer.
 */
public class AppFlyerImpl {
    private static volatile AppFlyerImpl instance;

    public static AppFlyerImpl getInstance() {
        if (instance == null) {
            synchronized (AppFlyerImpl.class) {
                if (instance == null) {
                    instance = new AppFlyerImpl();
                }
            }
        }
        return instance;
    }

    public void custom(String type, String customData) {
        com.braletor.engine_common.utils.LogUtils.d("AppFlyerImpl--custom");
    }
}
