/*
 * Buys and lists Google Play products through a billing helper library. init stores the purchase
 * listener in a static instance, and launchBillingFlow needs that listener. A completed purchase
 * reaches the listener as a JSON verification message built by purchased, and one-time products
 * are then consumed. queryProducts walks the requested product types one after another and
 * collects their store details into one JSON array. The array reaches the callback once every type
 * has answered or failed.
 */
package com.evlato.sdk.oauth.billing;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.evlato.sdk.TrackSDK;
import com.evlato.sdk.utils.LogUtils;
import com.loongcheer.googleplaysdk.callback.ConnectionInterface;
import com.loongcheer.googleplaysdk.callback.ConsumptionInterface;
import com.loongcheer.googleplaysdk.callback.PlayInterface;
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

    private static GoogleBillingHelper instance;
    private PurchaseListener listener;

    /**
     * Each call replaces the instance, so only the latest listener receives purchases.
     */
    public static void init(Activity activity, PurchaseListener listener) {
        instance = new GoogleBillingHelper();
        instance.listener = listener;
    }

    public static void startConnection() {
        GooglePlayUtils.startConnection(new ConnectionInterface() {
            @Override
            public void onConnection(int code, String message) {
                LogUtils.i("GoogleBillingHelper connection " + code + ": " + message);
            }
        });
    }

    /**
     * Buys iapId for the order (Play keeps orderId as the purchase's obfuscated account id). A
     * purchase reaches the listener with payResult "0", or "1" when Play could not verify it on the
     * device (the listener then also queries the order); a failure with Play's message.
     */
    public static void launchBillingFlow(Activity activity, String iapId, String productType, String orderId,
                                         String cpOrderId, int serverId) {
        final PurchaseListener listener = instance == null ? null : instance.listener;
        // Without init the purchase is not started and no error reaches any listener; only a log
        // line is left.
        if (listener == null) {
            LogUtils.e("GoogleBillingHelper not initialised, purchase of " + iapId + " dropped");
            return;
        }
        // "2" means a subscription; any other value, null included, buys an in-app product.
        final boolean subs = "2".equals(productType);
        GooglePlayUtils.googlePlay(activity, iapId, subs ? GooglePlayUtils.SUBS : GooglePlayUtils.INAPP,
                new PlayInterface() {
                    @Override
                    public void succ(Purchase purchase) {
                        purchased(listener, purchase, "0", subs);
                    }

                    @Override
                    public void succNotVerified(Purchase purchase) {
                        purchased(listener, purchase, "1", subs);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        LogUtils.i("GoogleBillingHelper purchase failed: " + code + " " + msg);
                        listener.onPurchaseError(msg);
                    }
                }, orderId);
    }

    /** Hands the purchase on for verification, then consumes it unless it is a subscription. */
    private static void purchased(PurchaseListener listener, Purchase purchase, String payResult, boolean subs) {
        // The order id is taken from the purchase itself, so each result carries the order it was
        // launched for.
        String orderId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        try {
            // Example message:
            // {"JK_PAY_TYPE":1,"inapp_data_signature":sig,"inapp_purchase_data":the purchase JSON
            // as a string,"product_type":"1","order_id":orderId}. product_type is "2" for
            // subscriptions.
            listener.onPurchaseResult(orderId, payResult, new JSONObject().put("JK_PAY_TYPE", 1)
                    .put("inapp_data_signature", purchase.getSignature())
                    .put("inapp_purchase_data", purchase.getOriginalJson())
                    .put("product_type", subs ? "2" : "1").put("order_id", orderId).toString());
        } catch (JSONException e) {
            LogUtils.e("GoogleBillingHelper purchase", e);
        }
        // Consumption runs after the listener returns, whether or not the message could be built,
        // and its outcome is only logged.
        if (!subs) {
            GooglePlayUtils.consumption(purchase.getPurchaseToken(), new ConsumptionInterface() {
                @Override
                public void successful() {
                    LogUtils.i("GoogleBillingHelper consumed " + orderId);
                }

                @Override
                public void onError(String msg) {
                    LogUtils.e("GoogleBillingHelper consume failed: " + msg);
                }
            });
        }
    }

    /**
     * Key "1" holds in-app ids, "2" subscription ids. The store's details of those it knows go to the
     * callback as {"productList":[{"id","name","price" (in cents),"type" ("1"/"2"),"currency"}]}.
     */
    public static void queryProducts(Map<String, List<String>> idsByType, ProductListCallback callback) {
        // The TreeMap sorts the keys so "1" is queried before "2", and the ArrayList copy gives a
        // list the recursion can take subList views of. An empty map answers at once with
        // {"productList":[]}.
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
        // subList is a view rather than a copy, so each step copies nothing, and the chain ends
        // when the view is empty.
        final String type = types.get(0).getKey();
        final List<Map.Entry<String, List<String>>> rest = types.subList(1, types.size());
        // Any key other than "2" is queried as in-app, and that key is written as each of its
        // products' type.
        GooglePlayUtils.querySkuDetails(types.get(0).getValue(), new QuerySkuDetailsInterface() {
            @Override
            public void fail(int code, String msg) {
                // A failed type is logged and skipped; products from the other types are still
                // reported.
                LogUtils.e("GoogleBillingHelper querySkuDetails " + type + " fail: " + code + " " + msg);
                queryProducts(rest, products, callback);
            }

            @Override
            public void succ(List<SkuDetails> details) {
                try {
                    // A null detail list is treated as empty, so that type adds nothing.
                    for (SkuDetails sku : details == null ? new ArrayList<SkuDetails>() : details) {
                        // Price: micros divided by 10000 give cents, so 1990000 micros become
                        // "199"; the integer division drops anything below a cent.
                        products.put(new JSONObject().put("id", sku.getSku()).put("name", sku.getTitle())
                                .put("price", String.valueOf(sku.getPriceAmountMicros() / 10000))
                                .put("type", type).put("currency", sku.getPriceCurrencyCode()));
                    }
                } catch (JSONException e) {
                    // A JSON failure keeps the products already added from this type, skips the
                    // rest of it, and the walk still goes on.
                    LogUtils.e("GoogleBillingHelper products", e);
                }
                queryProducts(rest, products, callback);
            }
        }, TrackSDK.currentActivity(), "2".equals(type) ? GooglePlayUtils.SUBS : GooglePlayUtils.INAPP);
    }
}
