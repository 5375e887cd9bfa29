/*
 * Singleton that parses customData into event values with EventValues.fromJson. It sends them to
 * AppsFlyer as an event named type, using the activity the Unity player is currently running.
 */
package com.braletor.engine_common.SdkImpl;

import com.braletor.engine_common.utils.EventValues;
import com.loongcheer.appsflyersdk.init.AppsflyerInit;
import com.unity3d.player.UnityPlayer;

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
        AppsflyerInit.getInstance().event(UnityPlayer.currentActivity, EventValues.fromJson(customData), type);
    }
}
