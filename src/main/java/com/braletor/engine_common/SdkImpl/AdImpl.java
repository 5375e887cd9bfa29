package com.braletor.engine_common.SdkImpl;

import android.app.Activity;

import com.braletor.engine_common.listener.IAdConfigLoadListener;
import com.braletor.engine_common.listener.IAdListener;
import com.braletor.engine_common.utils.LogUtils;

/**
 * The game's ads: reward, interstitial, banner and native, by position id.
 */
public class AdImpl {
    private static volatile AdImpl instance;

    private IAdListener adListener;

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
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void initAd(Activity activity, String serverId, int appId, int platformId, IAdConfigLoadListener listener) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void setAdListener(IAdListener listener) {
        adListener = listener;
    }

    public boolean isOpeningAd(String adType) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void recycle() {
        LogUtils.d("AdImpl--recycle");
    }

    public void fetchAd(String adType) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void showAd(String adType) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void closeAd(String adType) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void fetchBannerAd() {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void fetchBannerAd(String pageId) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void fetchBannerAd(String pageId, String adId) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void fetchBannerAd(String pageId, String adId, int width, int height) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void isShowBannerAd(boolean isShow) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void isShowBannerAd(String pageId, boolean isShow) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void showBannerAd(Activity activity, int location) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void showBannerAd(Activity activity, int location, String pageId) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void showBannerAd(Activity activity, int x, int y) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void showBannerAd(Activity activity, int x, int y, String pageId) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void fetchInterAd() {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void fetchInterAd(String pageId) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void fetchInterAd(String pageId, String adId) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void showInterAd() {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void showInterAd(String pageId) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void fetchRewardAd() {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void fetchRewardAd(String pageId) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void fetchRewardAd(String pageId, String adId) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void showRewardAd() {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void showRewardAd(String pageId) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void fetchNativeAd(String adPositionId, String adId, String adSubType) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void showNativeAd(Activity activity, String adPositionId, String adSubType, String adLocationParam) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }

    public void isShowNativeAd(String adPositionId, boolean isShow) {
        throw new UnsupportedOperationException("TODO: Ads: reward and interstitial ads through the Fyber adapters");
    }
}
