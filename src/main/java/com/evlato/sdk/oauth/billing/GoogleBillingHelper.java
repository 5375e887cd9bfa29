package com.evlato.sdk.oauth.billing;

import android.app.Activity;

import java.util.List;
import java.util.Map;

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
     * Key "1" holds in-app ids, "2" subscription ids.
     */
    public static void queryProducts(Map<String, List<String>> idsByType, ProductListCallback callback) {
        throw new UnsupportedOperationException("TODO: Purchases: orders, Google Play billing, verification, order queries, product list and subscriptions");
    }
}
