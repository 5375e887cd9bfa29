/*
 * Singleton that parses the JSON event values and passes them, with type as the event name, to
 * EventValues.log under the label "FirebaseAnalytics".
 */
package com.braletor.engine_common.SdkImpl;

import com.braletor.engine_common.utils.EventValues;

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
        EventValues.log("FirebaseAnalytics", type, EventValues.fromJson(customData));
    }
}
