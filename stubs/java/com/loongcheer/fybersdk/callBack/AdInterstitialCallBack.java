// Stand-in for the Fyber ads SDK's interstitial callback: what a shown interstitial reports.
package com.loongcheer.fybersdk.callBack;

public interface AdInterstitialCallBack {
    void onShow();

    void onClose();

    void onShowAdError(String message);
}
