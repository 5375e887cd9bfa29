/*
 * Connects a rewarded-video SDK to the app's RewardAdapter contract. setUp initializes the SDK
 * with two configured rewarded ids. realFetch answers synchronously from a readiness query.
 * realShow either shows with this object as the callback or fails at once. The position ids of the
 * last fetch and the last show are kept apart. Each onAd* override stamps the matching one into
 * adPositionId before delegating: load events get the fetch id, and show, complete, close and
 * click events get the show id. isComplete links the SDK's onShow, onReward and onClose into one
 * completion flag that is reported on close.
 */
package com.braletor.channel.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.braletor.ads.Constant;
import com.braletor.ads.BradedexAdType;
import com.braletor.ads.adapter.RewardAdapter;
import com.braletor.ads.config.AdSdkConfig;
import com.loongcheer.fybersdk.callBack.AdRewardedCallBack;
import com.loongcheer.fybersdk.init.FyberAd;
import com.loongcheer.fybersdk.init.FyberInit;

import java.util.HashMap;
import java.util.Map;

public class FyberRewardAdapter extends RewardAdapter implements AdRewardedCallBack {
    private final String TAG = "LogUtils_" + FyberRewardAdapter.class.getName();

    private Activity activity;
    private Map<Object, Object> resultMap;
    /**
     * Reset by onShow and set by onReward, so it describes only the current show.
     */
    private boolean isComplete = false;
    /**
     * Empty until the first fetch or show, so events before then report an empty adPositionId.
     */
    private String fetchPositionId = "";
    private String showPositionId = "";

    public FyberRewardAdapter(Context context, String positionId, BradedexAdType type) {
        super(context, positionId, type);
    }

    @Override
    public void setUp(Activity activity) {
        this.activity = activity;
        Log.i(TAG, "Setup Reward AD adapter");

        FyberLoongInit.init(activity,Constant.CHANNEL_AD_APP_ID);
        FyberInit.getInstance().rewardedId(
                AdSdkConfig.get("platform_ad_reward_id"),
                AdSdkConfig.get("platform_ad_reward_id2")
        );
    }

    @Override
    public void realFetch(String positionId) {
        Log.i(TAG, "--realFetch:"+FyberAd.getInstance().queryRewarded());
        this.fetchPositionId = positionId;
        // A fresh map for each fetch, unlike realShow, which reuses and clears the existing one.
        resultMap = new HashMap<>();
        resultMap.put("adPositionId", positionId);

        if (FyberAd.getInstance().queryRewarded()) {
            this.onAdLoadSuccess(resultMap);
        }else {
            // On a miss, start() is called and failure is reported with code "-1" in the same
            // call.
            FyberInit.getInstance().start();
            resultMap.put("ad_errcode", "-1");
            resultMap.put("ad_errmsg", "reward ad load fail");
            this.onAdLoadFail(resultMap);
        }
    }

    @Override
    public void realShow(String positionId) {
        Log.i(TAG, "--realShow:"+FyberAd.getInstance().queryRewarded());
        // Clearing removes the fetch's keys, including any error fields, before the show writes
        // its own.
        if(resultMap == null) {
            resultMap = new HashMap<>();
        }else {
            resultMap.clear();
        }
        resultMap.put("adPositionId", positionId);
        showPositionId = positionId;
        // When no ad is ready, start() is called and the show fails at once.
        if (FyberAd.getInstance().queryRewarded()) {
            FyberAd.getInstance().showRewarded(this);
        }else {
            FyberInit.getInstance().start();
            // The not-ready case goes through the same handler as an SDK show error, so callers
            // see one onAdShowFail shape: code "-1" plus a message.
            onShowError("reward ad not ready");
        }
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
    public void close() {

    }

    @Override
    public void onAdLoadSuccess(Map<Object, Object> resultMap) {
        // Re-stamping makes the id independent of the map's contents. For example, after
        // realFetch("p1") then realShow("p2"), load events still say p1 and show events say p2.
        resultMap.put("adPositionId", fetchPositionId);
        super.onAdLoadSuccess(resultMap);
        Log.i(TAG, "onAdLoadSuccess");
    }

    @Override
    public void onAdLoadFail(Map<Object, Object> resultMap) {
        resultMap.put("adPositionId", fetchPositionId);
        super.onAdLoadFail(resultMap);
        Log.i(TAG, "onAdLoadFail");
    }

    @Override
    public void onAdShowSuccess(Map<Object, Object> resultMap) {
        resultMap.put("adPositionId", showPositionId);
        super.onAdShowSuccess(resultMap);
        Log.i(TAG, "onAdShowSuccess");
    }

    @Override
    public void onAdShowFail(Map<Object, Object> resultMap) {
        resultMap.put("adPositionId", showPositionId);
        super.onAdShowFail(resultMap);
        Log.i(TAG, "onAdShowFail");
    }


    @Override
    public void onAdShowComplete(Map<Object, Object> resultMap) {
        resultMap.put("adPositionId", showPositionId);
        super.onAdShowComplete(resultMap);
        Log.i(TAG, "onAdShowComplete");
    }

    @Override
    public void onAdClosed(Map<Object, Object> resultMap) {
        resultMap.put("adPositionId", showPositionId);
        super.onAdClosed(resultMap);
        Log.i(TAG, "onAdClosed");
    }

    @Override
    public void onAdClicked(Map<Object, Object> resultMap) {
        resultMap.put("adPositionId", showPositionId);
        super.onAdClicked(resultMap);
        Log.i(TAG, "onAdClicked");
    }

    ////AdRewardedCallBack----------
    @Override
    public void onClose() {
        Log.i(TAG, "fyber--onClose");
        // Example: onShow, then onReward, then onClose gives is_complete true. onShow then onClose
        // with no reward gives false, because onShow reset the flag.
        resultMap.put("is_complete", isComplete);
        this.onAdClosed(resultMap);
    }

    @Override
    public void onShow() {
        Log.i(TAG, "fyber-onShow");
        // Clears any reward left from an earlier show before this one is reported.
        isComplete = false;
        this.onAdShowSuccess(resultMap);
    }

    @Override
    public void onReward() {
        Log.i(TAG, "fyber--onReward");
        // Set before onAdShowComplete, so a close that follows reports is_complete true.
        isComplete = true;
        this.onAdShowComplete(resultMap);

    }

    @Override
    public void onShowError(String message) {
        Log.i(TAG, "fyber--onShowError:"+message);
        resultMap.put("ad_errcode", "-1");
        resultMap.put("ad_errmsg", message);
        this.onAdShowFail(resultMap);
    }

}
