/*
 * Singleton that forwards events from the core event bus to the app's token and messaging
 * listeners. init registers a built-in receiver whose annotated methods handle event codes 10 to
 * 13. The messaging service and the notification receiver publish those codes for an incoming
 * message, a notification tap, a notification dismissal and a new token. Each handler reads its
 * listener field when the event arrives, so listeners may be set before or after init.
 * stopPushMessage unregisters the same receiver, and forwarding stops from then on.
 */
package com.quanorix.firebaselib.manager;

import android.content.Context;

import com.quanorix.android.game.core.event.BradeDexEventSubscribe;
import com.quanorix.android.game.core.utils.JKCoreLog;
import com.quanorix.firebaselib.event.JKFireBaseSDKEventReceiver;
import com.quanorix.firebaselib.listener.OnMessagingListener;
import com.quanorix.firebaselib.listener.OnTokenListener;
import com.quanorix.firebaselib.messaging.JKFireBaseMessaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModuleManager {

    public static final String TAG = "JK_SDK_MSG_" + ModuleManager.class.getSimpleName();
    private OnTokenListener mOnTokenListener;
    private OnMessagingListener mMessagingListener;
    /**
     * Built-in receiver shared by init and stopPushMessage; each handler checks its listener for
     * null because events can arrive before any listener has been set.
     */
    private JKFireBaseSDKEventReceiver mEventReceiver = new JKFireBaseSDKEventReceiver() {

        @BradeDexEventSubscribe(event = 10)
        void onMessaging(String eventMsg) {
            JKCoreLog.d(TAG , "Receiver--onMessaging");
            if (mMessagingListener != null)
                mMessagingListener.onMessaging(eventMsg);
        }

        @BradeDexEventSubscribe(event = 11)
        void onClickedMessage(int ticketId, int state) {
            JKCoreLog.d(TAG , "Receiver--onClickedMessage");
            if (mMessagingListener != null)
                mMessagingListener.onClickMessage(ticketId, state);
        }


        @BradeDexEventSubscribe(event = 12)
        void onDeletedMessage(int ticketId, int state) {
            JKCoreLog.d(TAG , "Receiver--onDeletedMessage");
            if (mMessagingListener != null)
                mMessagingListener.onDeletedMessage(ticketId, state);
        }

        @BradeDexEventSubscribe(event = 13)
        void onToken(String token) {
            JKCoreLog.d(TAG , "Receiver--onToken");
            if (mOnTokenListener != null) {
                mOnTokenListener.onToken(token);
            }
        }

    };

    /**
     * Synchronized so receivers can be added and removed from different threads; registering the
     * same receiver twice stores it twice, and remove takes out only the first copy.
     */
    private List<JKFireBaseSDKEventReceiver> mSDKEventReceivers = Collections.synchronizedList(new ArrayList<JKFireBaseSDKEventReceiver>());


    public static ModuleManager getInstance() {
        return ModuleManagerHolder.instance_;
    }


    private ModuleManager() {
    }


    /**
     * The receiver goes into the list before attach is called on it; a null receiver is ignored
     * and nothing is attached.
     */
    public void registerSDKEventReceiver(JKFireBaseSDKEventReceiver receiver) {
        if (receiver != null) {
            mSDKEventReceivers.add(receiver);
            receiver.attach();
        }
    }

    public void unregisterSDKEventReceiver(JKFireBaseSDKEventReceiver receiver) {
        if (receiver != null) {
            mSDKEventReceivers.remove(receiver);
            receiver.detach();
        }
    }

    public void init(Context context){
        registerSDKEventReceiver(mEventReceiver);
    }

    /**
     * Only one token listener is held, so a later call replaces the earlier one; the messaging
     * singleton's addOnTokenListener is still called each time.
     */
    public void addOnTokenListener(OnTokenListener onTokenListener) {
        this.mOnTokenListener = onTokenListener;
        JKFireBaseMessaging.getInstance().addOnTokenListener();
    }

    /**
     * Only one messaging listener is held; passing null stops delivery of events 10, 11 and 12
     * without unregistering the receiver.
     */
    public void addOnMessagingListener(OnMessagingListener messagingListener) {
        this.mMessagingListener = messagingListener;
    }

    public void stopPushMessage() {
        unregisterSDKEventReceiver(mEventReceiver);
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, so exactly one
     * ModuleManager is created and only when it is first needed.
     */
    private static class ModuleManagerHolder {
        private static final ModuleManager instance_ = new ModuleManager();
    }

}
