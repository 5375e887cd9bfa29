// Stand-in for the Fyber ads SDK's init: keeps the app id and the registered ids, and loads them all at once.
package com.loongcheer.fybersdk.init;

import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class FyberInit {
    private static final String TAG = "Fyber";
    private static volatile FyberInit instance;

    private String appId;
    private final Set<String> interstitialIds = new LinkedHashSet<>();
    private final Set<String> rewardedIds = new LinkedHashSet<>();

    private FyberInit() {
    }

    public static FyberInit getInstance() {
        if (instance == null) {
            synchronized (FyberInit.class) {
                if (instance == null) {
                    instance = new FyberInit();
                }
            }
        }
        return instance;
    }

    public synchronized void init(String appId) {
        if (this.appId != null) {
            Log.d(TAG, "init: already initialised with " + this.appId);
            return;
        }
        this.appId = appId == null ? "" : appId;
        Log.d(TAG, "init: " + this.appId);
    }

    public synchronized void interstitialId(String id1, String id2) {
        addIds(interstitialIds, id1, id2);
    }

    public synchronized void rewardedId(String id1, String id2) {
        addIds(rewardedIds, id1, id2);
    }

    /**
     * Loads every registered id; each loaded id is one ready ad until it is shown.
     */
    public synchronized void start() {
        if (appId == null) {
            Log.w(TAG, "start: init was not called, nothing loads");
            return;
        }
        // Every registered id becomes ready at once, with no network load and no load failure. A
        // real ad SDK fetches its ads and reports that they are ready later.
        FyberAd.getInstance().loaded(interstitialIds, rewardedIds);
        Log.d(TAG, "start: loaded " + interstitialIds + " " + rewardedIds);
    }

    private static void addIds(Set<String> ids, String id1, String id2) {
        if (!TextUtils.isEmpty(id1)) {
            ids.add(id1);
        }
        if (!TextUtils.isEmpty(id2)) {
            ids.add(id2);
        }
    }
}
