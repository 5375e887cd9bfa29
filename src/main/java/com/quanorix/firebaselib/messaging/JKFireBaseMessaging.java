package com.quanorix.firebaselib.messaging;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quanorix.android.game.core.event.EventPublisher;
import com.quanorix.android.game.core.utils.JKCoreLog;

/**
 * Fetches the messaging token and hands it on as event 13.
 */
public class JKFireBaseMessaging {
    public static final String TAG = "JK_SDK_MSG_" + JKFireBaseMessaging.class.getSimpleName();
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

    /**
     * Publishes the current token as event 13. Before Firebase has handed out a token nothing is
     * published; onNewToken publishes it when it comes.
     */
    public void addOnTokenListener() {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token == null) {
            JKCoreLog.d(TAG, "addOnTokenListener: no token yet");
            return;
        }
        EventPublisher.instance().publish(13, token);
    }
}
