/*
 * Drives pushes, notification taps and dismissals through the host console and checks where each
 * one lands. Payloads reach the game as csPushMessaging and csClickNotification messages,
 * notifications show in Robolectric's NotificationManager shadow, listener calls on the messaging
 * module are collected in seen, and FirebaseMessagingImpl facade callbacks appear as output lines
 * starting with "<- ". One test turns messaging off through an SdkConfig key, and another stops
 * the module and starts it again.
 */
package com.quanorix.firebaselib.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.quanorix.firebaselib.FireBaseMessagingSDK;
import com.quanorix.firebaselib.listener.OnMessagingListener;
import com.quanorix.firebaselib.manager.ModuleManager;
import com.unity3d.player.UnityPlayer;

import host.HostTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FirebaseMessagingTest extends HostTestBase {
    /**
     * Module listener calls, each as a short line such as "deleted 9 3".
     */
    private final List<String> seen = new ArrayList<>();

    /**
     * Every notification currently posted, read from the shadow of the system notification
     * service.
     */
    private static List<Notification> shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** Listens on the messaging module directly, deleted messages included. */
    private void listenOnModule() {
        // Init comes first; the stop test relies on a later init making the module hear pushes
        // again.
        FireBaseMessagingSDK.init(host.mainActivity());
        FireBaseMessagingSDK.addOnMessagingListener(new OnMessagingListener() {
            public void onMessaging(String msg) {
                seen.add("message " + msg);
            }

            public void onClickMessage(int ticketId, int state) {
                seen.add("click " + ticketId + " " + state);
            }

            public void onDeletedMessage(int ticketId, int state) {
                seen.add("deleted " + ticketId + " " + state);
            }
        });
    }

    @Test
    public void aMessageShowsANotificationOnTheChannelAndReachesTheGameAsJson() throws Exception {
        run("addPushMessageListener");
        // The pushed fields reach the game as JSON strings, with ticket_id as "7", while msg_list
        // arrives as a parsed array. role_name is absent because the push did not carry it.
        String msg = message(run("push title=Reply body=\"We answered\" app_id=1001 server_id=3 ticket_id=7 state=2 "
                + "role_id=r1 msg_list=\"[{\\\"text\\\":\\\"hi\\\"}]\""), "csPushMessaging");
        JSONObject json = new JSONObject(msg);
        assertEquals("1001", json.getString("app_id"));
        assertEquals("7", json.getString("ticket_id"));
        assertEquals("2", json.getString("state"));
        assertEquals("hi", json.getJSONArray("msg_list").getJSONObject(0).getString("text"));
        assertFalse(json.has("role_name"));
        Notification notification = shown().get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.jk_notification_channel_id),
                notification.getChannelId());
        assertEquals("We answered", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A push with no title or body sends no game message and adds no notification, so the
        // count stays at one.
        List<String> dataOnly = run("push app_id=1001 ticket_id=8");
        assertNull(message(dataOnly, "csPushMessaging"));
        assertEquals(1, shown().size());
    }

    @Test
    public void aTapCancelsTheNotificationAndTellsTheGameADismissalReachesTheModule() throws Exception {
        run("addPushMessageListener");
        listenOnModule();
        run("push title=Reply body=Hi ticket_id=7 state=2");
        // The click payload carries ticket_id and state as numbers, 7 and 2, unlike the string
        // fields of the push payload.
        String click = message(run("notification tap"), "csClickNotification");
        assertEquals("{\"code\":0,\"message\":\"success\",\"data\":{\"ticket_id\":7,\"state\":2}}", click);
        assertTrue(shown().isEmpty());

        run("push title=Reply body=Again ticket_id=9 state=3");
        run("notification dismiss");
        // The dismissal of ticket 9 reaches the module's onDeletedMessage, and the earlier tap
        // reached its onClickMessage.
        assertEquals("deleted 9 3", seen.get(seen.size() - 1));
        assertTrue(seen.contains("click 7 2"));
    }

    @Test
    public void theFacadeDeliversTokensMessagesAndClicksToTheGameWhenMessagingIsOn() throws Exception {
        run("FirebaseMessagingImpl.init");
        // With no token received yet, adding a token listener prints nothing.
        assertEquals(Arrays.asList(), run("FirebaseMessagingImpl.addOnTokenListener"));
        run("FirebaseMessagingImpl.addFireBaseMessagingListener");
        List<String> heard = new ArrayList<>(run("push token=tok-1"));
        heard.addAll(run("push title=Reply body=Hi ticket_id=5 state=1"));
        heard.addAll(run("notification dismiss"));
        heard.addAll(run("push title=Reply body=Hi ticket_id=6 state=0"));
        heard.addAll(run("notification tap"));
        // A later token listener gets the token kept so far at once.
        heard.addAll(run("FirebaseMessagingImpl.addOnTokenListener"));
        // Keeps only the facade's callback lines.
        heard.removeIf(line -> !line.startsWith("<- "));
        // The dismissal of ticket 5 yields nothing through the facade, and a message payload holds
        // only the fields that were pushed.
        assertEquals(Arrays.asList("<- IFireBaseTokenListener.onToken tok-1",
                "<- IFireBaseMessagingListener.onMessaging {\"ticket_id\":\"5\",\"state\":\"1\"}",
                "<- IFireBaseMessagingListener.onMessaging {\"ticket_id\":\"6\",\"state\":\"0\"}",
                "<- IFireBaseMessagingListener.onClickNotification 6 0",
                "<- IFireBaseTokenListener.onToken tok-1"), heard);
    }

    @Test
    public void theFacadeDoesNothingWhenMessagingIsOff() throws Exception {
        // With this key set to "1", no facade callback lines appear even after a token arrives.
        setSdkConfig("open_firebase_messaging", "1");
        run("FirebaseMessagingImpl.init");
        run("FirebaseMessagingImpl.addOnTokenListener");
        assertFalse(run("push token=tok-2").stream().anyMatch(line -> line.startsWith("<- ")));
    }

    @Test
    public void aStoppedModuleHearsNothingUntilInitAgainAndCssAndModuleBothHear() throws Exception {
        listenOnModule();
        run("addPushMessageListener");
        // Adding the game listener twice still yields a single csPushMessaging message for one
        // push.
        run("addPushMessageListener");
        // Once stopped, the module's listeners hear nothing, while the game's listener still gets
        // the push.
        ModuleManager.getInstance().stopPushMessage();
        List<String> lines = run("push title=a body=b ticket_id=1");
        assertTrue(seen.isEmpty());
        assertEquals(1, messages(lines, "csPushMessaging").size());

        FireBaseMessagingSDK.init(host.mainActivity());
        run("push title=a body=b ticket_id=2");
        // After init only the second push is heard; the push from the stopped period is not
        // replayed.
        assertEquals(Arrays.asList("message {\"ticket_id\":\"2\"}"), seen);
    }

    @Test
    public void aBadMsgListIsLeftOutAndABadTicketIdStopsTheNotificationAfterTheMessage() throws Exception {
        run("addPushMessageListener");
        // A msg_list that is not JSON is dropped from the payload, yet the message and the
        // notification still go out.
        JSONObject json = new JSONObject(message(run("push title=a body=b app_id=1001 ticket_id=3 msg_list=oops"),
                "csPushMessaging"));
        assertEquals("3", json.getString("ticket_id"));
        assertFalse(json.has("msg_list"));
        assertEquals(1, shown().size());

        // Clears the earlier notification so the emptiness check below concerns this push alone.
        run("cancelAllNotifaction");
        // A ticket_id that cannot be parsed as a number throws out of run, after the game message
        // is already sent and before any notification is posted.
        assertThrows(NumberFormatException.class, () -> run("push title=a body=b ticket_id=x7"));
        assertTrue(UnityPlayer.messages.contains("JKSdk.csPushMessaging {\"ticket_id\":\"x7\"}"));
        assertTrue(shown().isEmpty());
    }
}
