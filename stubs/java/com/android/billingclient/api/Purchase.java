// Stand-in for Google Play Billing's purchase: the purchase JSON, its signature and what the JSON holds.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;

    public Purchase(String originalJson, String signature) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
        this.purchaseToken = json.getString("purchaseToken");
        // Always builds identifiers, even when the JSON has no account id; the library returns
        // null from getAccountIdentifiers then.
        this.accountIdentifiers = new AccountIdentifiers(json.optString("obfuscatedAccountId", null));
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
