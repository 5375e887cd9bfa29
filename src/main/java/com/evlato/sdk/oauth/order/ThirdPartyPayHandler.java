package com.evlato.sdk.oauth.order;

import android.content.Context;

import com.evlato.sdk.utils.LogUtils;
import com.google.gson.Gson;

/**
 * Verifies third-party payments (JK_PAY_TYPE 2) with the server.
 */
public class ThirdPartyPayHandler {
    private final Context context;
    private final Gson gson;

    public ThirdPartyPayHandler(Context context, Gson gson) {
        this.context = context;
        this.gson = gson;
    }

    public void onLoginSuccess() {
        LogUtils.d("ThirdPartyPayHandler onLoginSuccess");
    }

    public void verify(String purchaseResult) {
        throw new UnsupportedOperationException("TODO: Purchases: orders, Google Play billing, verification, order queries, product list and subscriptions");
    }
}
