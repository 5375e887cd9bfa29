/*
 * Checks the map each ad adapter hands the game's IAdListener, for reward and interstitial ads.
 * Before each test, ads are initialised and AdImpl's listener is wrapped in a Proxy that records
 * every callback before forwarding it. results clears that record, runs one command and returns a
 * copy, so each assertion sees only that command's callbacks. position reads the same calls from
 * the adStatus messages instead.
 */
package com.braletor.channel.ad.adapter;

import static org.junit.Assert.assertEquals;

import com.braletor.engine_common.SdkImpl.AdImpl;
import com.braletor.engine_common.listener.IAdListener;
import com.loongcheer.appsflyersdk.init.AppsflyerInit;
import com.loongcheer.fybersdk.init.FyberAd;

import host.HostTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FyberAdaptersTest extends HostTestBase {
    /** What the game's listener was handed, "callback {sorted map}", as it was at the call. */
    private final List<String> results = new ArrayList<>();

    @Before
    public void listen() throws Exception {
        run("initAd 1");
        // The listener the game set is read from the private field, so the proxy can forward to
        // it.
        Field field = AdImpl.class.getDeclaredField("adListener");
        field.setAccessible(true);
        final IAdListener game = (IAdListener) field.get(AdImpl.getInstance());
        AdImpl.getInstance().setAdListener((IAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IAdListener.class}, (proxy, method, args) -> {
                    // args[0] is taken as the map. TreeMap sorts its keys, so adPositionId comes
                    // before ad_type, because 'P' sorts before '_', and the copy freezes the
                    // contents at the call.
                    results.add(method.getName() + " " + new TreeMap<>((Map<?, ?>) args[0]));
                    // Forwarding keeps the game's own listener working, so its adStatus messages
                    // still appear in the output.
                    return method.invoke(game, args);
                }));
    }

    private List<String> results(String line) throws Exception {
        results.clear();
        run(line);
        // A copy is returned, so the next clear cannot empty a list that a test still holds.
        return new ArrayList<>(results);
    }

    /**
     * Joins the ad_position_id of each adStatus message with spaces; three statuses for a p2 show
     * give "p2 p2 p2".
     */
    private static String position(List<String> lines) throws Exception {
        StringBuilder found = new StringBuilder();
        for (String message : messages(lines, "adStatus")) {
            found.append(new JSONObject(message).getString("ad_position_id")).append(' ');
        }
        return found.toString().trim();
    }

    @Test
    public void rewardLoadsCarryTheFetchPositionAndShowsTheShowPosition() throws Exception {
        run("fetchRewardAd p1 a1");
        assertEquals("p1", position(run("fetchRewardAd p1 a1")));
        // All three reward statuses carry the show's position p2, not the fetch's p1.
        assertEquals("p2 p2 p2", position(run("showRewardAd p2")));
        assertEquals("p3", position(run("fetchRewardAd p3 a1")));
        // the interstitial carries the position of its latest call
        assertEquals("p4", position(run("fetchInterAd p4 a2")));
        // The interstitial show gives two statuses, since it has no completion step.
        assertEquals("p5 p5", position(run("showInterAd p5")));
    }

    @Test
    public void isCompleteOnlyWhenTheRewardCameAfterTheLatestShow() throws Exception {
        run("fetchRewardAd p1 a1");
        assertEquals("adClosed {adPositionId=p1, ad_type=reward, is_complete=true}", last(results("showRewardAd p1")));
        List<String> events = AppsflyerInit.getEvents();
        // The next show ends without a reward, so is_complete turns false even though the previous
        // show gave one.
        FyberAd.getInstance().setWatchedToEnd(false);
        assertEquals("[showSuccess {adPositionId=p1, ad_type=reward}, adClosed {adPositionId=p1, ad_type=reward, is_complete=false}]",
                results("showRewardAd p1").toString());
        // The unrewarded show adds no event to AppsflyerInit.getEvents().
        assertEquals(events, AppsflyerInit.getEvents());
    }

    @Test
    public void reusedMapsHoldOnlyTheLatestCallsKeys() throws Exception {
        // A show with nothing fetched fails with code -1 and "no ad ready".
        assertEquals("[showFail {adPositionId=i1, ad_errcode=-1, ad_errmsg=no ad ready, ad_type=interstitial}]",
                results("showInterAd i1").toString());
        run("fetchInterAd i2 a2");
        // The i3 maps hold only i3's keys; ad_errcode and ad_errmsg from the i1 failure are gone.
        assertEquals("[showSuccess {adPositionId=i3, ad_type=interstitial}, adClosed {adPositionId=i3, ad_type=interstitial, is_complete=false}]",
                results("showInterAd i3").toString());
        // The load map carries no is_complete left over from the previous close.
        assertEquals("[loadSuccess {adPositionId=i4, ad_type=interstitial}]", results("fetchInterAd i4 a2").toString());

        run("fetchRewardAd r1 a1");
        assertEquals("showSuccess {adPositionId=r2, ad_type=reward}", results("showRewardAd r2").get(0));
        assertEquals("[loadSuccess {adPositionId=r3, ad_type=reward}]", results("fetchRewardAd r3 a1").toString());
        run("showRewardAd r3");
        // After r3 is shown, the next show fails, and its map holds the error keys with r4 only.
        assertEquals("[showFail {adPositionId=r4, ad_errcode=-1, ad_errmsg=reward ad not ready, ad_type=reward}]",
                results("showRewardAd r4").toString());
    }

    private static String last(List<String> list) {
        // Returns the final element; an empty list throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }
}
