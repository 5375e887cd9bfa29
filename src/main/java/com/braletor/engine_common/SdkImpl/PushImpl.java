package com.braletor.engine_common.SdkImpl;

import android.content.Context;

import com.braletor.engine_common.listener.IPushListener;

/**
 * Push registration and local notifications.
 */
public class PushImpl {
    private static volatile PushImpl instance;

    private IPushListener pushListener;

    public static PushImpl getInstance() {
        if (instance == null) {
            synchronized (PushImpl.class) {
                if (instance == null) {
                    instance = new PushImpl();
                }
            }
        }
        return instance;
    }

    public void setPushListener(IPushListener listener) {
        pushListener = listener;
    }

    public void initPush(Context context) {
        throw new UnsupportedOperationException("TODO: Push notifications: Firebase messages, notification taps, tokens and local notifications");
    }

    public void registerPush() {
        throw new UnsupportedOperationException("TODO: Push notifications: Firebase messages, notification taps, tokens and local notifications");
    }

    public void addLocalNotification(Context context, String name) {
        throw new UnsupportedOperationException("TODO: Push notifications: Firebase messages, notification taps, tokens and local notifications");
    }

    public void clearLocalNotifications(Context context) {
        throw new UnsupportedOperationException("TODO: Push notifications: Firebase messages, notification taps, tokens and local notifications");
    }

    public void cancelAllNotifaction(Context context) {
        throw new UnsupportedOperationException("TODO: Push notifications: Firebase messages, notification taps, tokens and local notifications");
    }
}
