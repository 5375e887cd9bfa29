// Stand-in for the partner billing SDK's product query callback.
package com.loongcheer.googleplaysdk.callback;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface QuerySkuDetailsInterface {
    void succ(List<SkuDetails> skuDetailsList);

    void fail(int code, String msg);
}
