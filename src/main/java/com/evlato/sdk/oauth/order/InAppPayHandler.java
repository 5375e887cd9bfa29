/*
 * Sends Google Play purchase messages to the server for verification and reports the outcome
 * through PayOrderManager. A verification asked for without an access token is queued, and
 * onLoginSuccess replays it. With a token it is posted at once, and the reply or the refusal goes
 * to notifyPayResult.
 */
package com.evlato.sdk.oauth.order;

import android.content.Context;
import android.text.TextUtils;

import com.evlato.sdk.TrackSDK;
import com.evlato.sdk.api.ApiUrls;
import com.evlato.sdk.network.ResponseCallback;
import com.evlato.sdk.oauth.OAuthManager;
import com.evlato.sdk.utils.LogUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Verifies Google Play purchases (JK_PAY_TYPE 1) with the server.
 */
public class InAppPayHandler {
    private final Context context;
    /** Verifications asked for while no player was logged in, sent at the next login. */
    private final List<String> kept = new ArrayList<>();

    public InAppPayHandler(Context context, Gson gson) {
        this.context = context;
    }

    public void onLoginSuccess() {
        LogUtils.d(getClass().getSimpleName() + " onLoginSuccess, resending " + kept.size());
        // The queue is copied and emptied before replaying. A verify that still finds no token
        // then re-queues into the emptied list, not into the one being walked.
        List<String> resend = new ArrayList<>(kept);
        kept.clear();
        for (String purchaseResult : resend) {
            verify(purchaseResult);
        }
    }

    /**
     * Sends the purchase to the server, which pays its order: notifyPayResult 0 with the order, or 1
     * with the server's code and {"order_id","iap_id","code","message"}.
     */
    public void verify(final String purchaseResult) {
        String token = OAuthManager.getInstance().getAccessToken();
        // Null and empty tokens both count as logged out.
        if (TextUtils.isEmpty(token)) {
            LogUtils.i(getClass().getSimpleName() + " verify kept until login");
            kept.add(purchaseResult);
            return;
        }
        TrackSDK.post(ApiUrls.VERIFY_ORDER, purchaseResult, token, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    String order = new JSONObject(response).getJSONObject("data").toString();
                    PayOrderManager.getInstance(context).notifyPayResult(0, 0, order);
                } catch (JSONException e) {
                    // A reply without a data object is treated as a refusal with code -1.
                    onFail(e.getMessage(), -1);
                }
            }

            @Override
            public void onFail(String msg, int code) {
                LogUtils.i(getClass().getSimpleName() + " verify refused: " + code + " " + msg);
                PayOrderManager.getInstance(context).notifyPayResult(1, code, refusal(purchaseResult, code, msg));
            }
        });
    }

    /**
     * Example: purchase {"order_id":"A1","inapp_purchase_data":"{\"productId\":\"gem_100\"}"} adds
     * order_id "A1" and iap_id "gem_100" to the failure JSON. inapp_purchase_data is parsed a
     * second time because it is held as a string. If either input is not a JSON object, the plain
     * failure string is returned.
     */
    private static String refusal(String purchaseResult, int code, String msg) {
        try {
            JSONObject purchase = new JSONObject(purchaseResult);
            return new JSONObject(TrackSDK.failure(code, msg))
                    .put("order_id", purchase.optString("order_id"))
                    .put("iap_id", new JSONObject(purchase.optString("inapp_purchase_data", "{}")).optString("productId"))
                    .toString();
        } catch (JSONException e) {
            return TrackSDK.failure(code, msg);
        }
    }

    public void onPurchase(String orderData) {
        verify(orderData);
    }
}
