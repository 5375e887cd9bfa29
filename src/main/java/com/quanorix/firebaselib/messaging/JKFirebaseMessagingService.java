/*
 * Receives Firebase Cloud Messaging callbacks and turns them into bus events and a system
 * notification. A refreshed token is published as event 13. A message with a notification payload
 * has its data map packed into a JSON string and published as event 10. It is then shown as a
 * notification whose tap and dismissal are sent as broadcasts to JKNotificationBroadcastReceiver,
 * carrying the ticket id and state. A message with only a data payload is logged but produces no
 * event and no notification.
 */
package com.quanorix.firebaselib.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quanorix.android.game.core.event.EventPublisher;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JKFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Bundle keys under which the ticket id and state travel to JKNotificationBroadcastReceiver,
     * which reads them back with the same constants.
     */
    public static final String INTENT_FLAG_TICKET_ID = "ticketId";
    public static final String INTENT_FLAG_TICKET_STATE = "state";
    public static final String TAG = "JK_SDK_MSG_" + JKFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            for (String key : remoteMessage.getData().keySet()) {
                Object value = remoteMessage.getData().get(key);
                Log.d(TAG, "Key: " + key + " Value: " + value);
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification title: " + remoteMessage.getNotification().getTitle());
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Only this branch publishes an event or shows anything; the data map is passed along
            // even when it is empty.
            sendNotification(remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(), remoteMessage.getData());
        }
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token");
        // Event 13 reaches ModuleManager's built-in receiver, which hands the token to the current
        // token listener, if any.
        EventPublisher.instance().publish(13, token);
    }


    private void sendNotification(String title, String messageBody, Map<String , String> data) {

        String msg = parseData(data);

        // Published before the notification is built, so event 10 has already gone out if a later
        // step throws, such as parsing a non-numeric state.
        EventPublisher.instance().publish(10, msg);

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", messageBody);
        // state and ticket_id must parse as decimal ints, or Integer.parseInt throws
        // NumberFormatException out of this method. A missing key is simply left out, and the
        // receiver then reads 0 for it.
        if (data != null && data.containsKey("state")) {
            bundle.putInt(INTENT_FLAG_TICKET_STATE, Integer.parseInt(data.get("state")));
        }

        if (data != null && data.containsKey("ticket_id")) {
            bundle.putInt(INTENT_FLAG_TICKET_ID, Integer.parseInt(data.get("ticket_id")));
        }

        Intent onClickIntent = new Intent(this, JKNotificationBroadcastReceiver.class);
        onClickIntent.putExtras(bundle);
        onClickIntent.setAction(JKNotificationBroadcastReceiver.Notification_Action.CLICKED);
        // The receiver reads this action-type value (0 for a tap, 1 for a dismissal) as the id of
        // the notification to cancel.
        onClickIntent.putExtra(JKNotificationBroadcastReceiver.ACTION_TYPE_KEY, JKNotificationBroadcastReceiver.Action_Type.ON_CLICKED);
        // Both PendingIntents use request code 0 but have different actions, so the system keeps
        // them apart. FLAG_UPDATE_CURRENT gives them this message's extras; FLAG_ONE_SHOT lets each fire once.
        PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(this, 0 /* Request code */, onClickIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        Intent onDeleteIntent = new Intent(this, JKNotificationBroadcastReceiver.class);
        onDeleteIntent.putExtras(bundle);
        onDeleteIntent.setAction(JKNotificationBroadcastReceiver.Notification_Action.DELETED);
        onDeleteIntent.putExtra(JKNotificationBroadcastReceiver.ACTION_TYPE_KEY, JKNotificationBroadcastReceiver.Action_Type.ON_DELETED);
        PendingIntent onDeletePendingIntent = PendingIntent.getBroadcast(this, 0 /* Request code */, onDeleteIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The same channel id is used for the builder and for the channel created below; on
        // Android O and later, a notification is posted to the channel with this id.
        String channelId = getString(R.string.jk_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(false)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSound(defaultSoundUri)
                        .setContentIntent(onClickPendingIntent)
                        .setDeleteIntent(onDeletePendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed, so this runs on every message;
            // Android keeps the importance the user may have changed.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "bradedex game",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // With the fixed id 0, each new message replaces the notification already shown instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }


    /**
     * Copies eight known keys from the data map into a JSON object, keeping the values as strings
     * and parsing only msg_list into an array. JSONObject.put with a null value removes the key,
     * so absent keys are left out. For example, {ticket_id=5, state=1} gives
     * {"ticket_id":"5","state":"1"}, and a null map gives "{}".
     */
    private String parseData(Map<String, String> eventRawMsg) {

        JSONObject eventMsgPackage = new JSONObject();

        if (eventRawMsg != null) {

            String appId = eventRawMsg.get("app_id");
            String msgList = eventRawMsg.get("msg_list");
            String serverId = eventRawMsg.get("server_id");
            String ticketId = eventRawMsg.get("ticket_id");
            String roleName = eventRawMsg.get("role_name");
            String platformId = eventRawMsg.get("platform_id");

            String roleId = eventRawMsg.get("role_id");
            String state = eventRawMsg.get("state");

            try {
                eventMsgPackage.put("app_id", appId);
                eventMsgPackage.put("server_id", serverId);
                eventMsgPackage.put("ticket_id", ticketId);
                eventMsgPackage.put("role_name", roleName);
                eventMsgPackage.put("platform_id", platformId);
                eventMsgPackage.put("role_id", roleId);
                eventMsgPackage.put("state", state);
                // msg_list must be a JSON array string. If it is absent or malformed, only msg_list
                // is missing: a malformed one throws a JSONException, caught after the other fields were set.
                eventMsgPackage.put("msg_list", msgList == null ? null : new JSONArray(msgList));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return eventMsgPackage.toString();
    }
}
