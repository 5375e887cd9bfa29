package com.evlato.sdk.oauth.billing;

import android.app.Activity;

import com.android.billingclient.api.SkuDetails;
import com.evlato.sdk.TrackSDK;
import com.evlato.sdk.utils.LogUtils;
import com.loongcheer.googleplaysdk.callback.QuerySkuDetailsInterface;
import com.loongcheer.googleplaysdk.utils.GooglePlayUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Google Play billing for the pay-mode flow: connection, purchase flow and product details.
 */
public class GoogleBillingHelper {

    public interface PurchaseListener {
        /**
         * payMessage carries "JK_PAY_TYPE" for verification; payResult "1" makes the caller query
         * the order iapId.
         */
        void onPurchaseResult(String iapId, String payResult, String payMessage);

        void onPurchaseError(String payMessage);
    }

    public interface ProductListCallback {
        void onResult(String productList);
    }

    public static void init(Activity activity, PurchaseListener listener) {
        throw new UnsupportedOperationException("TODO: Pay-mode chooser and Travellet payment");
    }

    public static void startConnection() {
        throw new UnsupportedOperationException("TODO: Pay-mode chooser and Travellet payment");
    }

    public static void launchBillingFlow(Activity activity, String iapId, String productType, String orderId,
                                         String cpOrderId, int serverId) {
        throw new UnsupportedOperationException("TODO: Pay-mode chooser and Travellet payment");
    }

    /**
     * Key "1" holds in-app ids, "2" subscription ids. The store's details of those it knows go to the
     * callback as {"productList":[{"id","name","price" (in cents),"type" ("1"/"2"),"currency"}]}.
     */
    public static void queryProducts(Map<String, List<String>> idsByType, ProductListCallback callback) {
        queryProducts(new ArrayList<>(new TreeMap<>(idsByType).entrySet()), new JSONArray(), callback);
    }

    /** Queries the first type left, adds its products and goes on with the rest. */
    private static void queryProducts(final List<Map.Entry<String, List<String>>> types, final JSONArray products,
                                      final ProductListCallback callback) {
        if (types.isEmpty()) {
            try {
                callback.onResult(new JSONObject().put("productList", products).toString());
            } catch (JSONException e) {
                LogUtils.e("GoogleBillingHelper products", e);
            }
            return;
        }
        final String type = types.get(0).getKey();
        final List<Map.Entry<String, List<String>>> rest = types.subList(1, types.size());
        GooglePlayUtils.querySkuDetails(types.get(0).getValue(), new QuerySkuDetailsInterface() {
            @Override
            public void fail(int code, String msg) {
                LogUtils.e("GoogleBillingHelper querySkuDetails " + type + " fail: " + code + " " + msg);
                queryProducts(rest, products, callback);
            }

            @Override
            public void succ(List<SkuDetails> details) {
                try {
                    for (SkuDetails sku : details == null ? new ArrayList<SkuDetails>() : details) {
                        products.put(new JSONObject().put("id", sku.getSku()).put("name", sku.getTitle())
                                .put("price", String.valueOf(sku.getPriceAmountMicros() / 10000))
                                .put("type", type).put("currency", sku.getPriceCurrencyCode()));
                    }
                } catch (JSONException e) {
                    LogUtils.e("GoogleBillingHelper products", e);
                }
                queryProducts(rest, products, callback);
            }
        }, TrackSDK.currentActivity(), "2".equals(type) ? GooglePlayUtils.SUBS : GooglePlayUtils.INAPP);
    }
}
