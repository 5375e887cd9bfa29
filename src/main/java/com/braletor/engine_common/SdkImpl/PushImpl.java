package com.braletor.engine_common.SdkImpl;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.braletor.engine_common.listener.IPushListener;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Push registration and local notifications. Registering answers with a token kept in
 * preferences; a local notification is an alarm whose broadcast (LocalNotificationReceiver) shows it.
 */
public class PushImpl {
    static final String EXTRA_ID = "local_notification_id";
    static final String EXTRA_NAME = "local_notification_name";
    static final String NOTIFICATION_TAG = "local_notification";
    private static volatile PushImpl instance;

    private IPushListener pushListener;
    private Context context;
    private final List<Integer> localIds = new ArrayList<>();
    private int nextId;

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
        this.context = context.getApplicationContext();
        LogUtils.d("PushImpl--initPush");
    }

    /**
     * Null before initPush.
     */
    Context getContext() {
        return context;
    }

    /**
     * onRegisterSuccess with the kept token, or onRegisterFail before initPush.
     */
    public void registerPush() {
        if (pushListener == null) {
            LogUtils.e("PushImpl--registerPush without a push listener");
            return;
        }
        if (context == null) {
            pushListener.onRegisterFail("push is not initialised");
            return;
        }
        pushListener.onRegisterSuccess(SpUtils.keptId(context, "push_token"));
    }

    /**
     * Sets an alarm going off now that shows a notification saying name.
     */
    public void addLocalNotification(Context context, String name) {
        int id = nextId++;
        localIds.add(id);
        Intent intent = new Intent(context, LocalNotificationReceiver.class)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_NAME, name);
        PendingIntent alarm = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager(context).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), alarm);
    }

    /**
     * Cancels the alarms of local notifications not shown yet and removes those shown.
     */
    public void clearLocalNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : localIds) {
            PendingIntent alarm = PendingIntent.getBroadcast(context, id,
                    new Intent(context, LocalNotificationReceiver.class), PendingIntent.FLAG_NO_CREATE);
            if (alarm != null) {
                alarmManager(context).cancel(alarm);
                alarm.cancel();
            }
            manager.cancel(NOTIFICATION_TAG, id);
        }
        localIds.clear();
    }

    /**
     * Removes every notification of the app, the pushed ones too.
     */
    public void cancelAllNotifaction(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
