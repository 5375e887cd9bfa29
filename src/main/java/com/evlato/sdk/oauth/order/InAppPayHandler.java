package com.evlato.sdk.oauth.order;

import android.content.Context;

import com.evlato.sdk.utils.LogUtils;
import com.google.gson.Gson;

/**
 * Verifies Google Play purchases (JK_PAY_TYPE 1) with the server.
 */
public class InAppPayHandler {
    private final Context context;
    private final Gson gson;

    public InAppPayHandler(Context context, Gson gson) {
        this.context = context;
        this.gson = gson;
    }

    public void onLoginSuccess() {
        LogUtils.d("InAppPayHandler onLoginSuccess");
    }

    public void verify(String purchaseResult) {
        throw new UnsupportedOperationException("TODO: Purchases: orders, Google Play billing, verification, order queries, product list and subscriptions");
    }

    public void onPurchase(String orderData) {
        throw new UnsupportedOperationException("TODO: Purchases: orders, Google Play billing, verification, order queries, product list and subscriptions");
    }
}
