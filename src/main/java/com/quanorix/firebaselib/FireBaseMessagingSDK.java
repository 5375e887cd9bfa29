package com.quanorix.firebaselib;

import android.app.Activity;

import com.quanorix.firebaselib.listener.OnMessagingListener;
import com.quanorix.firebaselib.listener.OnTokenListener;
import com.quanorix.firebaselib.manager.ModuleManager;

/**
 * Entry point of push messaging for the game side, over ModuleManager.
 */
public class FireBaseMessagingSDK {

    public static void init(Activity activity) {
        ModuleManager.getInstance().init(activity);
    }

    /**
     * The kept token, if any, reaches the listener at once; later tokens as they come.
     */
    public static void addOnTokenListener(OnTokenListener listener) {
        ModuleManager.getInstance().addOnTokenListener(listener);
    }

    public static void addOnMessagingListener(OnMessagingListener listener) {
        ModuleManager.getInstance().addOnMessagingListener(listener);
    }
}
