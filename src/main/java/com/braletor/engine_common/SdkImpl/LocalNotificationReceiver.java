/*
 * Broadcast receiver that posts one notification for each alarm broadcast. The title is the app's
 * label, the text is the name extra and the icon is the app icon. It pairs with PushImpl: the id
 * extra becomes the notification id under PushImpl's tag, and clearLocalNotifications removes
 * notifications by that same pair.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Shows the local notification whose alarm PushImpl.addLocalNotification set.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "local_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. Creating an existing channel again
        // changes nothing, so doing it on every broadcast is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "reminders",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(intent.getStringExtra(PushImpl.EXTRA_NAME))
                .setAutoCancel(true);
        // A missing id extra falls back to 0, the same id the first local notification gets.
        manager.notify(PushImpl.NOTIFICATION_TAG, intent.getIntExtra(PushImpl.EXTRA_ID, 0), builder.build());
    }
}
