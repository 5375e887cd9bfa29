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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Properties;

public class ConfigRequestsTest extends HostTestBase {

    /** The message to the game's method after the line, given a moment more when the answer is late. */
    private String answer(String line, String method) throws Exception {
        String found = message(run(line), method);
        for (int i = 0; found == null && i < 50; i++) {
            found = message(run(""), method);
        }
        return found;
    }

    @Test
    public void abTestGroupFollowsTheDeviceIdAndHotUpdateTheAccount() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-42");
        JSONObject ab = new JSONObject(answer("getABTestVersion", "getABTestVersionCallBack"));
        assertEquals("device-42", ab.getString("id"));
        assertEquals(Math.floorMod("device-42".hashCode(), 2) == 0 ? "A" : "B", ab.getString("ab_version"));

        JSONObject in = new JSONObject(answer("getHotUpdateConfig 7", "getHotUpdateConfigCallback"));
        assertEquals(7, in.getInt("account_id"));
        assertEquals("1.0", in.getString("app_version"));
        assertTrue(in.getBoolean("update"));
        assertEquals(false, new JSONObject(answer("getHotUpdateConfig 177", "getHotUpdateConfigCallback")).getBoolean("update"));
    }

    @Test
    public void loaderKeepsTheChannelConfigAndTheConfigThenHoldsIt() throws Exception {
        assertEquals("loader success", answer("setLoaderListener", "loaderSuccess"));
        assertEquals(16, SpUtils.getInt(host.mainActivity(), "distributor_id"));
        int channel = SpUtils.getInt(host.mainActivity(), "channel_id");
        assertTrue(channel > 0);
        JSONObject keys = new JSONObject(TrackSdkConfig.getInstance().getConfigKeys());
        assertEquals(16, keys.getInt("distributor_id"));
        assertEquals(channel, keys.getInt("channel_id"));
    }

    @Test
    public void anUnreachableServerFailsTheLoaderAndAnswersAbTestAndHotUpdateWithTheFailure() throws Exception {
        TrackSdkConfig.getInstance().get("server_url");
        Field field = TrackSdkConfig.class.getDeclaredField("properties");
        field.setAccessible(true);
        ((Properties) field.get(TrackSdkConfig.getInstance())).setProperty("server_url", "http://127.0.0.1:1");

        assertEquals("loader fail", answer("setLoaderListener", "loaderFail"));
        assertEquals(-1, new JSONObject(answer("getABTestVersion", "getABTestVersionCallBack")).getInt("code"));
        assertEquals(-1, new JSONObject(answer("getHotUpdateConfig 7", "getHotUpdateConfigCallback")).getInt("code"));
    }

    @Test
    public void theFirstStartIsTheFirstRunLaterStartsAreNot() throws Exception {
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
