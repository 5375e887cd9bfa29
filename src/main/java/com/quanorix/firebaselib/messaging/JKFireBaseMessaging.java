package com.quanorix.firebaselib.messaging;

/**
 * Fetches the messaging token and hands it on as event 13.
 */
public class JKFireBaseMessaging {
    private static volatile JKFireBaseMessaging instance;

    public static JKFireBaseMessaging getInstance() {
        if (instance == null) {
            synchronized (JKFireBaseMessaging.class) {
                if (instance == null) {
                    instance = new JKFireBaseMessaging();
                }
            }
        }
        return instance;
    }

    private JKFireBaseMessaging() {
    }

    public void addOnTokenListener() {
        throw new UnsupportedOperationException("TODO: Push notifications: Firebase messages, notification taps, tokens and local notifications");
    }
}
