// Stand-in for the partner billing SDK's owned-purchases query callback.
package com.loongcheer.googleplaysdk.callback;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesResultInterface {
    void onBillingSetupFinished(List<Purchase> purchases);

    void onError(String msg);
}
