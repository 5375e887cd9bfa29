package com.braletor.engine_common.SdkImpl;

/**
 * The game's custom events for Facebook.
 */
public class FacebookEventImpl {
    private static volatile FacebookEventImpl instance;

    public static FacebookEventImpl getInstance() {
        if (instance == null) {
            synchronized (FacebookEventImpl.class) {
                if (instance == null) {
                    instance = new FacebookEventImpl();
                }
            }
        }
        return instance;
    }

    public void custom(String type, String customData) {
        com.braletor.engine_common.utils.LogUtils.d("FacebookEventImpl--custom");
    }
}
