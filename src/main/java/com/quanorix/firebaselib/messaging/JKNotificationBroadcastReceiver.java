/*
 * Handles the broadcasts sent when a message notification is tapped or dismissed. It logs every
 * extra and cancels a notification by the id carried in the action-type extra. It then reads the
 * ticket id and state and publishes event 11 for a tap or event 12 for a dismissal, which
 * ModuleManager forwards to its messaging listener.
 */
package com.quanorix.firebaselib.messaging;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quanorix.android.game.core.event.EventPublisher;

public class JKNotificationBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = "JKNotificationBroadcastReceiver";
    public static final String ACTION_TYPE_KEY = "action_type";
    /**
     * Set from the extras of each broadcast that has any; otherwise they keep their earlier
     * values, which are 0 on a new instance.
     */
    private int mTicketId;
    private int mState;

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // A value of -1 marks a missing extra. A tap intent carries 0 and a dismissal carries 1,
        // and that value is used as the notification id passed to cancel.
        int notificationId = intent.getIntExtra(ACTION_TYPE_KEY , -1);
        if (intent.getExtras() != null) {
            for (String key: intent.getExtras().keySet())
            {
                Object value = intent.getExtras().get(key);
                Log.d(TAG, "Key: " + key + " Value: " + value);
            }
        }

        if (notificationId != -1) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notificationId);
        }


        if (intent.getExtras() != null) {
            Bundle extra = intent.getExtras();
            // Bundle.getInt returns 0 when the key is absent, for example when the message had no
            // ticket_id.
            this.mTicketId = extra.getInt(JKFirebaseMessagingService.INTENT_FLAG_TICKET_ID);
            this.mState = extra.getInt(JKFirebaseMessagingService.INTENT_FLAG_TICKET_STATE);
        }

        // Actions are matched by string; a broadcast with any other action cancels and logs but
        // publishes nothing.
        if (Notification_Action.CLICKED.equals(action)){
            Log.d(TAG , "notification_clicked");
            EventPublisher.instance().publish(11, mTicketId ,mState);
        }
        if (Notification_Action.DELETED.equals(action)) {
            Log.e(TAG , "notification_deleted");
            EventPublisher.instance().publish(12, mTicketId ,mState);
        }


    }

    /**
     * Action strings set on the two PendingIntents by the messaging service; their distinct
     * actions keep the tap and delete intents separate.
     */
    public static class Notification_Action{
        public static final String CLICKED = "messaging.click.notify";
        public static final String DELETED = "messaging.click.deleted";
    }

    /**
     * Values of the action-type extra, which onReceive also uses as the notification id to cancel.
     */
    public static class Action_Type{
        public static final int ON_CLICKED = 0;
        public static final int ON_DELETED = 1;
    }
}
