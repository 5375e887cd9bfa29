// Stand-in for the partner Google Play billing SDK: answers unpaid (only test code may set its private paid field); products from assets/billing_catalogue.properties.
package com.loongcheer.googleplaysdk.utils;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.loongcheer.googleplaysdk.callback.ConnectionInterface;
import com.loongcheer.googleplaysdk.callback.ConsumptionInterface;
import com.loongcheer.googleplaysdk.callback.PlayInterface;
import com.loongcheer.googleplaysdk.callback.PurchasesResultInterface;
import com.loongcheer.googleplaysdk.callback.QuerySkuDetailsInterface;

import org.json.JSONObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class GooglePlayUtils {
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";
    private static final String TAG = "Billing";
    private static final String CATALOGUE = "billing_catalogue.properties";
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ERROR = 6;

    private static boolean paid;
    private static final Map<String, Purchase> ownedInapp = new LinkedHashMap<>();
    private static final Map<String, Purchase> ownedSubs = new LinkedHashMap<>();

    /**
     * Connects to the billing service: OK when purchases go through (paid), else billing unavailable.
     */
    public static void startConnection(ConnectionInterface cb) {
        boolean ready;
        synchronized (GooglePlayUtils.class) {
            ready = paid;
        }
        if (ready) {
            cb.onConnection(OK, "connected");
        } else {
            cb.onConnection(BILLING_UNAVAILABLE, "billing unavailable");
        }
    }

    public static void googlePlay(Activity activity, String productId, String skuType, PlayInterface cb, String orderId) {
        Purchase purchase;
        synchronized (GooglePlayUtils.class) {
            if (!paid) {
                purchase = null;
            } else {
                try {
                    // The purchase completes at once with no Google Play purchase screen shown,
                    // and is then kept as owned under its token.
                    purchase = newPurchase(productId, orderId);
                } catch (Exception e) {
                    Log.e(TAG, "googlePlay", e);
                    cb.fail(ERROR, String.valueOf(e.getMessage()));
                    return;
                }
                (SUBS.equals(skuType) ? ownedSubs : ownedInapp).put(purchase.getPurchaseToken(), purchase);
            }
        }
        if (purchase == null) {
            cb.fail(BILLING_UNAVAILABLE, "billing unavailable");
        } else {
            Log.d(TAG, "purchased " + productId + " for order " + orderId);
            cb.succ(purchase);
        }
    }

    public static void consumption(String purchaseToken, ConsumptionInterface cb) {
        boolean removed;
        synchronized (GooglePlayUtils.class) {
            removed = ownedInapp.remove(purchaseToken) != null || ownedSubs.remove(purchaseToken) != null;
        }
        if (removed) {
            cb.successful();
        } else {
            cb.onError("unknown purchase token");
        }
    }

    public static void queryPurchasesList(PurchasesResultInterface cb) {
        cb.onBillingSetupFinished(owned(ownedInapp));
    }

    public static void queryPurchasesSubs(PurchasesResultInterface cb) {
        cb.onBillingSetupFinished(owned(ownedSubs));
    }

    /**
     * Catalogue lines read {@code id=title|price|currency|type}; ids it lacks, or of another type, are left out.
     */
    public static void querySkuDetails(List<String> skus, QuerySkuDetailsInterface cb, Activity activity, String skuType) {
        if (activity == null) {
            cb.fail(ERROR, "no activity");
            return;
        }
        Properties catalogue = new Properties();
        try (InputStream in = activity.getAssets().open(CATALOGUE)) {
            catalogue.load(in);
        } catch (Exception e) {
            cb.fail(ERROR, "no product catalogue");
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : skus) {
            String line = catalogue.getProperty(sku);
            if (line == null) {
                continue;
            }
            String[] parts = line.split("\\|");
            if (parts.length < 4 || !parts[3].trim().equals(skuType)) {
                continue;
            }
            // Prices come from the asset catalogue instead of Google Play, so "0.99" moves six
            // places right to 990000 micros.
            long micros = new BigDecimal(parts[1].trim()).movePointRight(6).longValue();
            details.add(new SkuDetails(sku, parts[0].trim(), micros, parts[2].trim()));
        }
        cb.succ(details);
    }

    private static synchronized List<Purchase> owned(Map<String, Purchase> owned) {
        return new ArrayList<>(owned.values());
    }

    private static Purchase newPurchase(String productId, String orderId) throws Exception {
        JSONObject json = new JSONObject();
        json.put("orderId", "PLAY." + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        json.put("productId", productId);
        json.put("purchaseToken", UUID.randomUUID().toString());
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("obfuscatedAccountId", orderId);
        String original = json.toString();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(original.getBytes(StandardCharsets.UTF_8));
        // The signature is a Base64 SHA-256 digest of the JSON, not one made with Google Play's
        // key, so a check against the app's Play public key does not pass.
        return new Purchase(original, Base64.getEncoder().encodeToString(digest));
    }
}
