/*
 * Checks the requests that fetch configuration. The AB test request sends the device's ANDROID_ID,
 * the hot update request sends the account id and the app version, and the loader listener saves
 * channel settings that the track config then reports. With server_url pointed at an unreachable
 * local port, each of these answers with a failure instead. The last test restarts the app and
 * expects is_first_run to be true for the first start and false for the later one.
 */
package com.evlato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.braletor.utils.SpUtils;
import com.braletor.utils.TrackSdkConfig;
import com.unity3d.player.UnityPlayer;

import host.HostTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class ConfigRequestsTest extends HostTestBase {

    @Test
    public void abTestAndHotUpdateAskForTheDeviceAndTheAccount() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-42");
        JSONObject ab = new JSONObject(message(run("getABTestVersion"), "getABTestVersionCallBack"));
        assertEquals("device-42", ab.getString("id"));

        JSONObject in = new JSONObject(message(run("getHotUpdateConfig 7"), "getHotUpdateConfigCallback"));
        assertEquals(7, in.getInt("account_id"));
        assertEquals("1.0", in.getString("app_version"));
    }

    @Test
    public void loaderKeepsTheChannelConfigAndTheConfigThenHoldsIt() throws Exception {
        assertEquals("loader success", message(run("setLoaderListener"), "loaderSuccess"));
        // The loader saves distributor_id 16 and a positive channel_id in preferences.
        assertEquals(16, SpUtils.getInt(host.mainActivity(), "distributor_id"));
        int channel = SpUtils.getInt(host.mainActivity(), "channel_id");
        assertTrue(channel > 0);
        // getConfigKeys returns JSON text holding the same two values.
        JSONObject keys = new JSONObject(TrackSdkConfig.getInstance().getConfigKeys());
        assertEquals(16, keys.getInt("distributor_id"));
        assertEquals(channel, keys.getInt("channel_id"));
    }

    @Test
    public void anUnreachableServerFailsTheLoaderAndAnswersAbTestAndHotUpdateWithTheFailure() throws Exception {
        // The loopback address at port 1 has no test server behind it, so every request fails.
        setConfig("server_url", "http://127.0.0.1:1");

        assertEquals("loader fail", message(run("setLoaderListener"), "loaderFail"));
        // Failures still answer both callbacks, with code -1.
        assertEquals(-1, new JSONObject(message(run("getABTestVersion"), "getABTestVersionCallBack")).getInt("code"));
        assertEquals(-1, new JSONObject(message(run("getHotUpdateConfig 7"), "getHotUpdateConfigCallback")).getInt("code"));
    }

    @Test
    public void theFirstStartIsTheFirstRunLaterStartsAreNot() throws Exception {
        // The restart adds a second start, so the messages list holds two is_first_run lines in
        // start order.
        run("DeviceUtil.doRestart 0");
        ArrayList<String> firstRuns = new ArrayList<>();
        for (String line : UnityPlayer.messages) {
            if (line.startsWith("JKSdk.is_first_run ")) {
                firstRuns.add(line);
            }
        }
        assertEquals("[JKSdk.is_first_run true, JKSdk.is_first_run false]", firstRuns.toString());
    }
}
