/*
 * Checks push registration and local notifications through run commands, reading the posted
 * notifications from Robolectric's shadow NotificationManager. shown lists the text of each active
 * notification. After initPush, registerPush is expected to answer with a 32-hex-digit token that
 * repeats on later calls and differs from the token setPushListener answers. Before initPush both
 * fail with the same error message. clearLocalNotifications also cancels a notification that is
 * scheduled but has not yet appeared.
 */
package com.braletor.engine_common.SdkImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import host.HostTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class PushImplTest extends HostTestBase {

    private static List<String> shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Expects every notification to carry EXTRA_TEXT; one without it would make this line
            // throw a NullPointerException.
            texts.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        return texts;
    }

    @Test
    public void registeringAnswersWithKeptTokensAndLocalNotificationsComeAndGo() throws Exception {
        run("initPush");
        String umeng = message(run("setPushListener"), "pushToken");
        String token = message(run("registerPush"), "pushToken");
        assertTrue(token.matches("[0-9a-f]{32}"));
        assertNotEquals(umeng, token);
        assertEquals(token, message(run("registerPush"), "pushToken"));
        assertEquals(umeng, message(run("setPushListener"), "pushToken"));

        run("addLocalNotification \"Your pets are hungry\"");
        run("addLocalNotification \"Daily reward\"");
        run("push title=Reply body=Answered");
        // Two local notifications plus the one from the push command make three.
        assertEquals(3, shown().size());
        assertTrue(shown().contains("Daily reward"));
        run("clearLocalNotifications");
        // Clearing the local ones leaves only the notification the push command posted.
        assertEquals(List.of("Answered"), shown());
        run("addLocalNotification \"Come back\"");
        // Unlike clearLocalNotifications, this removes the pushed notification too, so none are
        // left.
        run("cancelAllNotifaction");
        assertTrue(shown().isEmpty());
    }

    @Test
    public void registeringBeforeInitFailsAndClearingCancelsAlarmsNotYetGoneOff() throws Exception {
        List<String> lines = run("setPushListener");
        assertEquals("push is not initialised", message(lines, "pushErrorMsg"));
        assertEquals("push is not initialised", message(run("registerPush"), "pushErrorMsg"));

        Context context = host.mainActivity().getApplicationContext();
        // Called on the singleton directly rather than through run, with the application context.
        PushImpl.getInstance().addLocalNotification(context, "never");
        PushImpl.getInstance().clearLocalNotifications(context);
        // The wait lets time pass, so a notification that was still scheduled would have appeared
        // by now.
        run("wait 2");
        assertTrue(shown().isEmpty());
    }
}
