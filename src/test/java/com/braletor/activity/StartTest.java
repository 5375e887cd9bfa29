/*
 * Drives MainActivity through HostTestBase's command runner to check startup content, config and
 * phone data, purchase handling, device helpers, restart and screen capture. Each run returns its
 * output lines. returned picks the value from the line prefixed "=> ", and message picks a named
 * message for the game.
 */
package com.braletor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.event.EventListener;

import host.HostTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends HostTestBase {

    /**
     * Returns the text after the first "=> " line, or null when the command printed none.
     */
    private static String returned(List<String> lines) {
        for (String line : lines) {
            if (line.startsWith("=> ")) {
                return line.substring(3);
            }
        }
        return null;
    }

    /**
     * Registers one EventBus listener per id, all adding to one shared list in arrival order. An
     * event becomes the id alone when its payload is null, else "id:payload"; for example, event
     * 1015 with "x" gives "1015:x".
     */
    private static List<Object> listen(int... ids) {
        final List<Object> seen = new ArrayList<>();
        for (int id : ids) {
            EventBus.getInstance().addListener(id, new EventListener() {
                @Override
                public void onEvent(int eventId, Object obj) {
                    seen.add(obj == null ? eventId : eventId + ":" + obj);
                }
            });
        }
        return seen;
    }

    @Test
    public void startShowsThePlayerReadsTheConfigAndPutsThePurchaseManagerOnTheBus() throws Exception {
        MainActivity activity = host.mainActivity();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The player's view is the first child of android.R.id.content, which shows it was set as
        // the activity content.
        assertSame(activity.getUnityPlayer().getView(), content.getChildAt(0));

        JSONObject keys = new JSONObject(returned(run("getConfigKeys")));
        assertEquals("LoongCheerPurchaseManager", keys.getString("lib_billing_reflex_class_name"));
        JSONObject phone = new JSONObject(returned(run("getPhoneMessages")));
        assertEquals("com.bradedex.mergeAnimal", phone.getString("package"));

        // The purchase manager named in the config hears a created order and runs the (unpaid) billing flow.
        run("setPayListener");
        // An order A7 for gem_pack_small is published on 1106 as escaped JSON; the billing flow
        // runs unpaid, so the answer for the game is payFail.
        String fail = message(run("event 1106 \"{\\\"iap_id\\\":\\\"gem_pack_small\\\",\\\"order_id\\\":\\\"A7\\\",\\\"cp_order_id\\\":\\\"c9\\\"}\""), "payFail");
        JSONObject failure = new JSONObject(fail);
        assertEquals("A7", failure.getString("order_id"));
        // The failure keeps the order id from the request and carries code 3.
        assertEquals(3, failure.getInt("code"));

        // back answers with an isExitWindow message whose text is its own name.
        assertEquals("isExitWindow", message(run("back"), "isExitWindow"));
    }

    @Test
    public void deviceHelpersReadAssetsAndTheDevice() throws Exception {
        // LoadText returns the asset text, and "" for a missing asset rather than null.
        assertTrue(returned(run("DeviceUtil.LoadText PlatformConfig.properties")).contains("platform_id=16"));
        assertEquals("", returned(run("DeviceUtil.LoadText missing.txt")));
        // LoadAB reports the byte length: "platform_id=16" is 14 bytes, so the 15-byte asset holds
        // one byte more; every missing asset gives 0 bytes.
        assertEquals("15 bytes", returned(run("DeviceUtil.LoadAB PlatformConfig.properties")));
        assertEquals("0 bytes", returned(run("DeviceUtil.LoadAB missing.bin")));
        assertEquals("0 bytes", returned(run("DeviceUtil.LoadStream missing.bin")));
        // In this host the language, version name and battery level come back as "en", "1.0" and
        // "80".
        assertEquals("en", returned(run("DeviceUtil.GetLocationLanguage")));
        assertEquals("1.0", returned(run("DeviceUtil.getAppVersionName")));
        assertEquals("80", returned(run("DeviceUtil.MonitorBatteryState")));
        // GetMemory is only checked to parse as a float of at least 1024.
        assertTrue(Float.parseFloat(returned(run("DeviceUtil.GetMemory"))) >= 1024);
    }

    @Test
    public void restartRelaunchesTheLauncherActivityAndTheLifecycleGoesOnTheBus() throws Exception {
        MainActivity first = host.mainActivity();
        List<Object> seen = listen(-2, -4, -6, -3, -1);
        // doRestart 0 opens MainActivity anew, so mainActivity() then returns a different
        // instance.
        List<String> out = run("DeviceUtil.doRestart 0");
        assertTrue(out.contains("-- opened MainActivity"));
        assertNotSame(first, host.mainActivity());
        // fired at once (-4 stop, -6 destroy, -3 start) or posted to the main looper (-2 pause, -1 resume)
        assertTrue(seen.containsAll(Arrays.asList(-2, -4, -6, -3, -1)));
    }

    @Test
    public void captureAnswersWithThePathOrAFailure() throws Exception {
        List<String> seen = listen(1015);
        // Event -5000 asks for a capture; the getCapture message carries the file path, which must
        // end in the asserted folder and file name.
        String path = message(run("event -5000"), "getCapture");
        assertTrue(path.endsWith("/unity3d/1001/dessertchain.jpg"));
        // An existing path reaches the 1015 listener as is, and the missing one as GET CAPTURE
        // FAIL, in that order.
        run("getCaptureCompleted " + path);
        run("getCaptureCompleted " + path + ".missing");
        assertEquals("[" + path + ", GET CAPTURE FAIL]", seen.toString());
    }
}
