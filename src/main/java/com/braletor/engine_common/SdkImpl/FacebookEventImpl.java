/*
 * Singleton that parses the JSON event values and passes them, with type as the event name, to
 * EventValues.log under the label "Facebook".
 */
package com.braletor.engine_common.SdkImpl;

import com.braletor.engine_common.utils.EventValues;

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
        EventValues.log("Facebook", type, EventValues.fromJson(customData));
    }
}
