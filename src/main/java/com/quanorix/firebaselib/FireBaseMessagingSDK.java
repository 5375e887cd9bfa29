package com.quanorix.firebaselib;

import android.app.Activity;

import com.quanorix.firebaselib.listener.OnMessagingListener;
import com.quanorix.firebaselib.listener.OnTokenListener;

/**
 * Entry point of push messaging for the game side.
 */
public class FireBaseMessagingSDK {
    private static final String TODO = "TODO: Push notifications: Firebase messages, notification taps, tokens and local notifications";

    public static void init(Activity activity) {
        throw new UnsupportedOperationException(TODO);
    }

    public static void addOnTokenListener(OnTokenListener listener) {
        throw new UnsupportedOperationException(TODO);
    }

    public static void addOnMessagingListener(OnMessagingListener listener) {
        throw new UnsupportedOperationException(TODO);
    }
}
