/*
 * Connects an interstitial ad SDK to the app's InterAdapter contract. setUp initializes the SDK
 * with the channel app id and two configured interstitial ids. realFetch reports load success or
 * failure synchronously, based on whether the SDK says an interstitial is ready. realShow hands
 * this object to the SDK as the callback. The SDK's onShow, onShowAdError and onClose arrive here
 * and are forwarded through the onAd* overrides, which delegate to the base class and then log.
 * One resultMap is shared by fetch, show and those callbacks, and each fetch or show clears it and
 * sets adPositionId.
 */
package com.braletor.channel.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.braletor.ads.Constant;
import com.braletor.ads.BradedexAdType;
import com.braletor.ads.adapter.InterAdapter;
import com.braletor.ads.config.AdSdkConfig;
import com.loongcheer.fybersdk.callBack.AdInterstitialCallBack;
import com.loongcheer.fybersdk.init.FyberAd;
import com.loongcheer.fybersdk.init.FyberInit;

import java.util.HashMap;
import java.util.Map;

public class FyberInterAdapter extends InterAdapter implements AdInterstitialCallBack {
    private final String TAG = "LogUtils_" + FyberInterAdapter.class.getName();

    private Activity activity;
    private Map<Object, Object> resultMap;

    public FyberInterAdapter(Context context, String positionId, BradedexAdType type) {
        super(context, positionId, type);
    }

    @Override
    public void setUp(Activity activity) {
        this.activity = activity;
        Log.i(TAG, "Setup Inter AD adapter");

        // Shared initialization helper, also called by the reward adapter's setUp.
        FyberLoongInit.init(activity,Constant.CHANNEL_AD_APP_ID);
        // Both ids are read from the ad SDK config under the two inter keys and passed as a pair.
        FyberInit.getInstance().interstitialId(
                AdSdkConfig.get("platform_ad_inter_id"),
                AdSdkConfig.get("platform_ad_inter_id2")
        );
    }

    @Override
    public void realFetch(String positionId) {
        Log.d(TAG, "Start fetch Intertstitial");

        // Clearing instead of allocating keeps one map, and also drops ad_errcode and ad_errmsg
        // left from a previous failed fetch, so a later success carries no stale error.
        if(resultMap == null) {
            resultMap = new HashMap<>();
        }else {
            resultMap.clear();
        }
        resultMap.put("adPositionId", positionId);

        // Load state is decided by a readiness query, not a load callback, so the base class hears
        // the result before this method returns.
        if (FyberAd.getInstance().queryInterstitial()) {
            this.onAdLoadSuccess(resultMap);
        }else {
            // On a miss, start() is called and failure is reported at once with code "-1". The
            // caller must fetch again to learn whether an ad became ready.
            FyberInit.getInstance().start();
            resultMap.put("ad_errcode", "-1");
            resultMap.put("ad_errmsg", "interstitial ad load fail");
            this.onAdLoadFail(resultMap);
        }
    }

    @Override
    public void realShow(String positionId) {
        Log.d(TAG, "Let's show Interstitial");
        if(resultMap == null) {
            resultMap = new HashMap<>();
        }else {
            resultMap.clear();
        }
        resultMap.put("adPositionId", positionId);

        // No readiness check is made here. The outcome comes back only through onShow,
        // onShowAdError or onClose.
        FyberAd.getInstance().showInterstitial(this);
    }

    @Override
    public void hide() {
        Log.i(TAG, "hide");
    }

    @Override
    public void recycle() {

    }

    @Override
    public void realFetch(String positionId, int width, int height) {

    }
    @Override
    public void realFetch(String positionId,String payload) {

    }

    @Override
    public void realShow(String positionId, String payload) {

    }

    @Override
    public void close() {

    }

    /**
     * These overrides are the single path to the base class for both the fetch results and the SDK
     * callbacks.
     */
    @Override
    public void onAdLoadSuccess(Map<Object, Object> resultMap) {
        super.onAdLoadSuccess(resultMap);
        Log.i(TAG, "onAdLoadSuccess");
    }

    @Override
    public void onAdLoadFail(Map<Object, Object> resultMap) {
        super.onAdLoadFail(resultMap);
        Log.i(TAG, "onAdLoadFail");
    }

    @Override
    public void onAdShowSuccess(Map<Object, Object> resultMap) {
        super.onAdShowSuccess(resultMap);
        Log.i(TAG, "onAdShowSuccess");
    }

    @Override
    public void onAdShowFail(Map<Object, Object> resultMap) {
        super.onAdShowFail(resultMap);
        Log.i(TAG, "onAdShowFail");
    }


    @Override
    public void onAdClosed(Map<Object, Object> resultMap) {
        super.onAdClosed(resultMap);
        Log.i(TAG, "onAdClosed");
    }

    @Override
    public void onAdClicked(Map<Object, Object> resultMap) {
        super.onAdClicked(resultMap);
        Log.i(TAG, "onAdClicked");
    }

    //AdInterstitialCallBack----------
    @Override
    public void onClose() {
        Log.i(TAG, "fyber--onClose");
        // The only value this adapter ever stores for is_complete is false.
        resultMap.put("is_complete", false);
        this.onAdClosed(resultMap);
    }

    @Override
    public void onShow() {
        Log.i(TAG, "fyber--onShow");
        this.onAdShowSuccess(resultMap);

    }

    @Override
    public void onShowAdError(String message) {
        Log.i(TAG, "fyber--onShowAdError:"+message);
        // The SDK's message becomes ad_errmsg, under the same "-1" code used for load failures.
        resultMap.put("ad_errcode", "-1");
        resultMap.put("ad_errmsg", message);
        this.onAdShowFail(resultMap);
    }

}
