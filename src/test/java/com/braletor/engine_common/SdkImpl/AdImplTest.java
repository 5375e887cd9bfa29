/*
 * Runs AdImpl through the host's commands for the ad-config load and for the reward, interstitial,
 * banner and native paths, including the older argument-less forms and the opening-ad flag. ads
 * turns each adStatus message of one command's output into a compact line, so an expected sequence
 * reads as a plain list. lastAppsflyerEvent gives the newest recorded event or null. Some tests
 * change the shared AdSdkConfig properties to reach the failure and per-type registration paths.
 */
package com.braletor.engine_common.SdkImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.braletor.ads.config.AdSdkConfig;
import com.loongcheer.appsflyersdk.init.AppsflyerInit;

import host.HostTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class AdImplTest extends HostTestBase {

    /** Each adStatus as "state type position[ is_complete][ errmsg]". */
    static List<String> ads(List<String> lines) throws Exception {
        // Each status becomes "state type position", plus is_complete if present and
        // "code:message" if an error message is present. For example, an adClose for reward at p1
        // with is_complete true gives "adClose reward p1 true", and a missing position shows as
        // "-".
        List<String> found = new ArrayList<>();
        for (String message : messages(lines, "adStatus")) {
            JSONObject json = new JSONObject(message);
            found.add(json.getString("ad_status") + " " + json.getString("ad_type") + " "
                    + json.optString("ad_position_id", "-")
                    + (json.has("is_complete") ? " " + json.get("is_complete") : "")
                    + (json.has("ad_errmsg") ? " " + json.getString("ad_errcode") + ":" + json.getString("ad_errmsg") : ""));
        }
        return found;
    }

    private static String lastAppsflyerEvent() {
        List<String> events = AppsflyerInit.getEvents();
        // Null when nothing was recorded, else the newest event.
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    @Test
    public void initAdAnswersTheAdConfigOrItsFailure() throws Exception {
        JSONObject config = new JSONObject(message(run("initAd 7"), "load_ad_config_success"));
        // The server id passed to initAd comes back as the string "7".
        assertEquals("7", config.getString("server_id"));
        assertEquals(1001, config.getInt("app_id"));
        assertEquals("FyberAdProvider", config.getString("providers"));
        assertEquals("fyber_reward_1", config.getString("platform_ad_reward_id"));
        assertEquals("[\"reward\",\"interstitial\"]", config.getJSONArray("ad_types").toString());
    }

    @Test
    public void unreadableConfigFailsAndLeavesNoAdapter() throws Exception {
        // With the shared config emptied, initAd fails and no reward adapter is registered, so the
        // fetch fails as not configured rather than as a load failure.
        AdSdkConfig.getAll().clear();
        JSONObject failure = new JSONObject(message(run("initAd 7"), "load_ad_config_fail"));
        assertEquals("7", failure.getString("server_id"));
        assertEquals("[adFetchFail reward p1 -1:no reward ad configured]", ads(run("fetchRewardAd p1 a1")).toString());
    }

    @Test
    public void rewardAdLoadsShowsAndRewards() throws Exception {
        run("initAd 1");
        // In this sequence the first fetch after init fails and the second one loads.
        assertEquals("[adFetchFail reward p1 -1:reward ad load fail]", ads(run("fetchRewardAd p1 a1")).toString());
        assertEquals("[adFetchSuccess reward p1]", ads(run("fetchRewardAd p1 a1")).toString());
        // A reward show gives show success, completion, then a close with is_complete true.
        assertEquals("[adShowSuccess reward p1, adShowCmplete reward p1, adClose reward p1 true]",
                ads(run("showRewardAd p1")).toString());
        // A rewarded show records "ads_Rewarded_" plus the position, with empty parameters.
        assertEquals("ads_Rewarded_p1 {}", lastAppsflyerEvent());
        run("showRewardAd p1");
        // both configured ids are used up
        assertEquals("[adShowFail reward p1 -1:reward ad not ready]", ads(run("showRewardAd p1")).toString());
    }

    @Test
    public void interstitialLoadsAndShowsWithoutReward() throws Exception {
        run("initAd 1");
        assertEquals("[adFetchFail interstitial p2 -1:interstitial ad load fail]", ads(run("fetchInterAd p2 a2")).toString());
        assertEquals("[adFetchSuccess interstitial p2]", ads(run("fetchInterAd p2 a2")).toString());
        // An interstitial has no completion step and closes with is_complete false.
        assertEquals("[adShowSuccess interstitial p2, adClose interstitial p2 false]", ads(run("showInterAd p2")).toString());
        assertEquals("ads_Interstitial_p2 {}", lastAppsflyerEvent());
        run("showInterAd p2");
        // After two shows the next one fails with "no ad ready".
        assertEquals("[adShowFail interstitial p2 -1:no ad ready]", ads(run("showInterAd p2")).toString());
    }

    @Test
    public void openingAdHoldsWhileShownAndOldFormsUseTheSameAdapters() throws Exception {
        final List<String> seen = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                (proxy, method, args) -> {
                    // substring(10) drops "onActivity", which is 10 characters, so
                    // "onActivityPaused" is recorded as "Paused" together with the current flag.
                    if (method.getName().matches("onActivity(Paused|Resumed)")) {
                        seen.add(method.getName().substring(10) + " " + AdImpl.getInstance().isOpeningAd("reward"));
                    }
                    // Null is a valid return because both recorded callbacks return void.
                    return null;
                }));
        // initAd with no argument publishes no load_ad_config_success message.
        assertNull(message(run("initAd"), "load_ad_config_success"));
        assertEquals("[adFetchFail reward ironsource -1:reward ad load fail]", ads(run("fetchAd reward")).toString());
        // fetchAd reward and fetchRewardAd reach the same reward adapter, under one fixed position
        // id: the second fetch succeeds after the first failed.
        assertEquals("[adFetchSuccess reward ironsource]", ads(run("fetchRewardAd")).toString());
        seen.clear();
        assertEquals(3, ads(run("showAd reward")).size());
        // MainActivity pauses on show success and resumes on complete and on close
        assertEquals("[Paused true, Resumed true, Resumed false]", seen.toString());
        // The flag is false again once the ad has closed.
        assertEquals("=> false", run("isOpeningAd reward").get(0));
        assertEquals("[adShowSuccess reward ironsource, adShowCmplete reward ironsource, adClose reward ironsource true]",
                ads(run("showRewardAd")).toString());
        assertEquals("[adShowSuccess interstitial ironsource, adClose interstitial ironsource false]",
                ads(run("showAd interstitial")).toString());
        // closeAd reward emits no status.
        assertEquals("[]", ads(run("closeAd reward")).toString());
        // An unknown type fails at once with type "video" and no position.
        assertEquals("[adFetchFail video - -1:unknown ad type]", ads(run("fetchAd video")).toString());
    }

    @Test
    public void bannerAndNativeWithoutAdapterAnswerFailures() throws Exception {
        run("initAd 1");
        // No banner or native adapter is configured, so each call fails with code -1.
        assertEquals("[adFetchFail banner b1 -1:no banner ad configured]", ads(run("fetchBannerAd b1 a1 320 50")).toString());
        assertEquals("[adShowFail banner b1 -1:no banner ad configured]", ads(run("showBannerAd 0 b1")).toString());
        assertEquals("[adShowFail banner b1 -1:no banner ad configured]", ads(run("isShowBannerAd true b1")).toString());
        // Only isShowBannerAd false emits nothing.
        assertEquals("[]", ads(run("isShowBannerAd false b1")).toString());
        JSONObject fail = new JSONObject(message(run("fetchNativeAd n1 a1 s1"), "adStatus"));
        assertEquals("native", fail.getString("ad_type"));
        // Native failures also carry the sub_type argument, here s1.
        assertEquals("s1", fail.getString("sub_type"));
        assertEquals("[adShowFail native n1 -1:no native ad configured]", ads(run("showNativeAd n1 s1 {}")).toString());
    }

    @Test
    public void providersRegisterOnlyTheConfiguredTypes() throws Exception {
        // has_inter 0 leaves interstitial out of the registered types, so ad_types lists only
        // reward.
        AdSdkConfig.getAll().setProperty("has_inter", "0");
        JSONObject config = new JSONObject(message(run("initAd 1"), "load_ad_config_success"));
        assertEquals("[\"reward\"]", config.getJSONArray("ad_types").toString());
        assertEquals("[adFetchFail interstitial p2 -1:no interstitial ad configured]", ads(run("fetchInterAd p2 a2")).toString());
        // The reward adapter is still registered; its first fetch fails at load, not as
        // unconfigured.
        assertEquals("[adFetchFail reward p1 -1:reward ad load fail]", ads(run("fetchRewardAd p1 a1")).toString());
    }
}
