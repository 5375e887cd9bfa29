// Stand-in for the Fyber ads SDK's rewarded callback: what a shown rewarded ad reports.
package com.loongcheer.fybersdk.callBack;

public interface AdRewardedCallBack {
    void onShow();

    void onReward();

    void onClose();

    void onShowError(String message);
}
