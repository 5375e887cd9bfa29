/*
 * Routes the game's ad calls to the ad networks' adapters. initAd builds the adapter list once
 * from the configured providers. Every fetch, show, hide or close picks an adapter by ad type and,
 * if one is given, by position id: a matching position wins, otherwise the first adapter of that
 * type is used. A fetch or show with no adapter answers the listener with loadFail or showFail and
 * ad_errcode "-1". setAdListener hands the listener to existing adapters and initAd hands it
 * again, so the two can come in either order.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;
import android.text.TextUtils;

import com.braletor.ads.BradedexAdType;
import com.braletor.ads.adapter.BaseAdapter;
import com.braletor.ads.config.AdSdkConfig;
import com.braletor.ads.provider.BaseProvider;
import com.braletor.engine_common.listener.IAdConfigLoadListener;
import com.braletor.engine_common.listener.IAdListener;
import com.braletor.engine_common.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The game's ads: reward, interstitial, banner and native, by position id. initAd creates the
 * providers AdSdkConfig names (classes of com.braletor.channel.ad.provider); each call goes to the
 * adapter of its type, and a type without one answers loadFail or showFail.
 */
public class AdImpl {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AdImpl instance;

    private static final String PROVIDER_PACKAGE = "com.braletor.channel.ad.provider.";

    private IAdListener adListener;
    /**
     * Filled by the first initAd that yields adapters and never cleared, not even by recycle, so
     * later initAd calls reuse the same adapters.
     */
    private final List<BaseAdapter> adapters = new ArrayList<>();

    public static AdImpl getInstance() {
        if (instance == null) {
            synchronized (AdImpl.class) {
                if (instance == null) {
                    instance = new AdImpl();
                }
            }
        }
        return instance;
    }

    public void initAd(Activity activity) {
        // Providers are created only while the list is empty. If no provider registers an adapter,
        // the list stays empty and the next initAd tries again.
        if (adapters.isEmpty()) {
            // Only the exact string "1" switches a type on; a missing key gives null and so false.
            boolean hasReward = "1".equals(AdSdkConfig.get("has_reward"));
            boolean hasInter = "1".equals(AdSdkConfig.get("has_inter"));
            String names = AdSdkConfig.get("providers");
            // A missing or empty providers key means no providers. For example, "X, Y" loads
            // PROVIDER_PACKAGE + "X" and + "Y" after trimming.
            for (String name : TextUtils.isEmpty(names) ? new String[0] : names.split(",")) {
                try {
                    // Reflection needs a public no-argument constructor. Any exception here,
                    // whether a missing class, the wrong type or register throwing, is logged, and
                    // the loop goes on to the next name.
                    BaseProvider provider = (BaseProvider) Class.forName(PROVIDER_PACKAGE + name.trim())
                            .getDeclaredConstructor().newInstance();
                    provider.setHasReward(hasReward);
                    provider.setHasInter(hasInter);
                    adapters.addAll(provider.register(activity.getApplicationContext()));
                } catch (Exception e) {
                    LogUtils.e("AdImpl--cannot create ad provider " + name + ": " + e);
                }
            }
        }
        // Runs on every initAd, so each call re-attaches the current listener and sets every
        // adapter up again with the new activity.
        for (BaseAdapter adapter : adapters) {
            adapter.setAdListener(adListener);
            adapter.setUp(activity);
        }
    }

    /**
     * Sets the adapters up and answers the ad config (keys of AdSdkConfig, the ids passed in and
     * the ad types that have an adapter), or a failure when AdSdkConfig cannot be read.
     */
    public void initAd(Activity activity, String serverId, int appId, int platformId, IAdConfigLoadListener listener) {
        initAd(activity);
        Properties config = AdSdkConfig.getAll();
        JSONObject json = new JSONObject();
        try {
            json.put("server_id", serverId);
            json.put("app_id", appId);
            json.put("platform_id", platformId);
            // A null config (read before SdkConfig.init) and an empty one (file missing) are both
            // reported as onFail, with the three ids still in the payload.
            if (config == null || config.isEmpty()) {
                json.put("message", "AdSdkConfig cannot be read");
                listener.onFail(json.toString());
                return;
            }
            // Config keys are copied after the ids, so a config key named server_id, app_id or
            // platform_id replaces the value passed in.
            for (String key : config.stringPropertyNames()) {
                json.put(key, config.getProperty(key));
            }
            JSONArray types = new JSONArray();
            // Lists a type only when adapterFor finds an adapter for it. For example, reward and
            // banner adapters give "ad_types":["reward","banner"].
            for (BradedexAdType type : BradedexAdType.values()) {
                if (adapterFor(type, null) != null) {
                    types.put(type.getValue());
                }
            }
            json.put("ad_types", types);
        } catch (JSONException e) {
            LogUtils.e("AdImpl--initAd: " + e);
        }
        listener.onSuccess(json.toString());
    }

    public void setAdListener(IAdListener listener) {
        adListener = listener;
        for (BaseAdapter adapter : adapters) {
            adapter.setAdListener(listener);
        }
    }

    /**
     * True from an ad's show success until its close or show failure.
     */
    public boolean isOpeningAd(String adType) {
        // An unknown type string gives null, which matches no adapter, so the answer is false.
        BradedexAdType type = typeOf(adType);
        for (BaseAdapter adapter : adapters) {
            if (adapter.getAdType() == type && adapter.isOpening()) {
                return true;
            }
        }
        return false;
    }

    public void recycle() {
        LogUtils.d("AdImpl--recycle");
        for (BaseAdapter adapter : adapters) {
            adapter.recycle();
        }
    }

    public void fetchAd(String adType) {
        // Matching ignores case and uses the type's value. "Reward" works, but "inter" does not,
        // because the value is "interstitial".
        BradedexAdType type = typeOf(adType);
        if (type == null) {
            fail(true, adType, null, null, "unknown ad type");
        } else {
            fetch(type, null);
        }
    }

    public void showAd(String adType) {
        BradedexAdType type = typeOf(adType);
        if (type == null) {
            fail(false, adType, null, null, "unknown ad type");
        } else {
            show(type, null);
        }
    }

    public void closeAd(String adType) {
        // For an unknown type or a type without an adapter, nothing happens and no failure is
        // reported, unlike fetch and show.
        BaseAdapter adapter = adapterFor(typeOf(adType), null);
        if (adapter != null) {
            adapter.close();
        }
    }

    public void fetchBannerAd() {
        fetch(BradedexAdType.BANNER, null);
    }

    public void fetchBannerAd(String pageId) {
        fetch(BradedexAdType.BANNER, pageId);
    }

    /**
     * adId is not used; only pageId chooses the adapter and position.
     */
    public void fetchBannerAd(String pageId, String adId) {
        fetch(BradedexAdType.BANNER, pageId);
    }

    public void fetchBannerAd(String pageId, String adId, int width, int height) {
        // The sized fetch passes width and height straight to the adapter; adId is not used.
        BaseAdapter adapter = found(true, BradedexAdType.BANNER, pageId, null);
        if (adapter != null) {
            adapter.realFetch(position(adapter, pageId), width, height);
        }
    }

    public void isShowBannerAd(boolean isShow) {
        isShowBannerAd(null, isShow);
    }

    public void isShowBannerAd(String pageId, boolean isShow) {
        showOrHide(BradedexAdType.BANNER, pageId, isShow);
    }

    /**
     * activity and location are not used. This is the same as show(BANNER, null).
     */
    public void showBannerAd(Activity activity, int location) {
        show(BradedexAdType.BANNER, null);
    }

    public void showBannerAd(Activity activity, int location, String pageId) {
        show(BradedexAdType.BANNER, pageId);
    }

    /**
     * activity, x and y are not used.
     */
    public void showBannerAd(Activity activity, int x, int y) {
        show(BradedexAdType.BANNER, null);
    }

    public void showBannerAd(Activity activity, int x, int y, String pageId) {
        show(BradedexAdType.BANNER, pageId);
    }

    public void fetchInterAd() {
        fetch(BradedexAdType.INTER, null);
    }

    public void fetchInterAd(String pageId) {
        fetch(BradedexAdType.INTER, pageId);
    }

    public void fetchInterAd(String pageId, String adId) {
        fetch(BradedexAdType.INTER, pageId);
    }

    public void showInterAd() {
        show(BradedexAdType.INTER, null);
    }

    public void showInterAd(String pageId) {
        show(BradedexAdType.INTER, pageId);
    }

    public void fetchRewardAd() {
        fetch(BradedexAdType.REWARD, null);
    }

    public void fetchRewardAd(String pageId) {
        fetch(BradedexAdType.REWARD, pageId);
    }

    public void fetchRewardAd(String pageId, String adId) {
        fetch(BradedexAdType.REWARD, pageId);
    }

    public void showRewardAd() {
        show(BradedexAdType.REWARD, null);
    }

    public void showRewardAd(String pageId) {
        show(BradedexAdType.REWARD, pageId);
    }

    public void fetchNativeAd(String adPositionId, String adId, String adSubType) {
        // adSubType only ends up in a failure result; adId is not used.
        BaseAdapter adapter = found(true, BradedexAdType.NATIVE, adPositionId, adSubType);
        if (adapter != null) {
            adapter.realFetch(position(adapter, adPositionId));
        }
    }

    /**
     * activity and adLocationParam are not used; the adapter alone decides where the ad appears.
     */
    public void showNativeAd(Activity activity, String adPositionId, String adSubType, String adLocationParam) {
        BaseAdapter adapter = found(false, BradedexAdType.NATIVE, adPositionId, adSubType);
        if (adapter != null) {
            adapter.realShow(position(adapter, adPositionId));
        }
    }

    public void isShowNativeAd(String adPositionId, boolean isShow) {
        showOrHide(BradedexAdType.NATIVE, adPositionId, isShow);
    }

    private void fetch(BradedexAdType type, String positionId) {
        BaseAdapter adapter = found(true, type, positionId, null);
        if (adapter != null) {
            adapter.realFetch(position(adapter, positionId));
        }
    }

    private void show(BradedexAdType type, String positionId) {
        BaseAdapter adapter = found(false, type, positionId, null);
        if (adapter != null) {
            adapter.realShow(position(adapter, positionId));
        }
    }

    private void showOrHide(BradedexAdType type, String positionId, boolean isShow) {
        if (isShow) {
            show(type, positionId);
        } else {
            // Hiding reports nothing when no adapter exists, whereas showing reports showFail.
            BaseAdapter adapter = adapterFor(type, positionId);
            if (adapter != null) {
                adapter.hide();
            }
        }
    }

    /**
     * The adapter of the type registered for this position, else the type's first adapter, else
     * null after answering the failure.
     */
    private BaseAdapter found(boolean fetch, BradedexAdType type, String positionId, String subType) {
        BaseAdapter adapter = adapterFor(type, positionId);
        if (adapter == null) {
            fail(fetch, type.getValue(), positionId, subType, "no " + type.getValue() + " ad configured");
        }
        return adapter;
    }

    /**
     * Makes a single pass: it returns at the first position match, otherwise the first adapter of
     * the type it saw. A null position always yields that first one. Example: with banner adapters
     * at "p1" and "p2", "p2" gives the second and "p9" gives the first.
     */
    private BaseAdapter adapterFor(BradedexAdType type, String positionId) {
        BaseAdapter first = null;
        for (BaseAdapter adapter : adapters) {
            if (adapter.getAdType() != type) {
                continue;
            }
            if (positionId != null && positionId.equals(adapter.getPositionId())) {
                return adapter;
            }
            if (first == null) {
                first = adapter;
            }
        }
        return first;
    }

    /** Calls without a position use the adapter's own. */
    private static String position(BaseAdapter adapter, String positionId) {
        // Example: show(INTER, null) on an adapter at "p1" calls realShow("p1"). Passing "p7"
        // sends "p7" even when the chosen adapter is a fallback registered at another id.
        return positionId == null ? adapter.getPositionId() : positionId;
    }

    private static BradedexAdType typeOf(String adType) {
        for (BradedexAdType type : BradedexAdType.values()) {
            // equalsIgnoreCase returns false for null, so a null type string finds no type.
            if (type.getValue().equalsIgnoreCase(adType)) {
                return type;
            }
        }
        return null;
    }

    private void fail(boolean fetch, String adType, String positionId, String subType, String message) {
        // Logged even when no listener is set to receive the failure.
        LogUtils.e("AdImpl--" + (fetch ? "fetch " : "show ") + adType + " " + positionId + ": " + message);
        if (adListener == null) {
            return;
        }
        Map<Object, Object> result = new HashMap<>();
        // String.valueOf turns a null type into the text "null".
        result.put("ad_type", String.valueOf(adType));
        result.put("sub_type", subType);
        result.put("adPositionId", positionId);
        // Every failure made here carries this same fixed error code.
        result.put("ad_errcode", "-1");
        result.put("ad_errmsg", message);
        if (fetch) {
            adListener.loadFail(result);
        } else {
            adListener.showFail(result);
        }
    }
}
