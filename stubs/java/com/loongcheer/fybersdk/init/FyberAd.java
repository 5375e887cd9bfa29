// Stand-in for the Fyber ads SDK's ad access: tells whether a loaded ad is ready and plays one at once.
package com.loongcheer.fybersdk.init;

import android.util.Log;

import com.loongcheer.fybersdk.callBack.AdInterstitialCallBack;
import com.loongcheer.fybersdk.callBack.AdRewardedCallBack;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;

public class FyberAd {
    private static final String TAG = "Fyber";
    private static volatile FyberAd instance;

    private final Deque<String> readyInterstitials = new ArrayDeque<>();
    private final Deque<String> readyRewarded = new ArrayDeque<>();
    private boolean watchedToEnd = true;

    private FyberAd() {
    }

    public static FyberAd getInstance() {
        if (instance == null) {
            synchronized (FyberAd.class) {
                if (instance == null) {
                    instance = new FyberAd();
                }
            }
        }
        return instance;
    }

    /**
     * Tests switch this off to have the player close rewarded ads before their end (no onReward).
     */
    public void setWatchedToEnd(boolean watchedToEnd) {
        this.watchedToEnd = watchedToEnd;
    }

    synchronized void loaded(Collection<String> interstitialIds, Collection<String> rewardedIds) {
        addMissing(readyInterstitials, interstitialIds);
        addMissing(readyRewarded, rewardedIds);
    }

    public synchronized boolean queryInterstitial() {
        return !readyInterstitials.isEmpty();
    }

    public synchronized boolean queryRewarded() {
        return !readyRewarded.isEmpty();
    }

    /**
     * The callbacks run at once, on the caller's thread, and no ad screen is shown. A real ad
     * reports its close only after the user leaves it.
     */
    public void showInterstitial(AdInterstitialCallBack cb) {
        String id = take(readyInterstitials);
        if (id == null) {
            cb.onShowAdError("no ad ready");
            return;
        }
        Log.d(TAG, "showInterstitial: " + id);
        cb.onShow();
        cb.onClose();
    }

    public void showRewarded(AdRewardedCallBack cb) {
        String id = take(readyRewarded);
        if (id == null) {
            cb.onShowError("no ad ready");
            return;
        }
        Log.d(TAG, "showRewarded: " + id);
        cb.onShow();
        if (watchedToEnd) {
            cb.onReward();
        }
        cb.onClose();
    }

    private synchronized String take(Deque<String> ready) {
        return ready.poll();
    }

    private static void addMissing(Deque<String> ready, Collection<String> ids) {
        for (String id : ids) {
            if (!ready.contains(id)) {
                ready.add(id);
            }
        }
    }
}
