// Stand-in for the partner billing SDK's purchase flow callback.
package com.loongcheer.googleplaysdk.callback;

import com.android.billingclient.api.Purchase;

public interface PlayInterface {
    void succ(Purchase purchase);

    void succNotVerified(Purchase purchase);

    void fail(int code, String msg);
}
