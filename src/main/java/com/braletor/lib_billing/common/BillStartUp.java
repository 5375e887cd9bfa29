/*
 * Static facade that creates the platform purchase manager by reflection and forwards login,
 * payment, product queries and tracking calls to it. initPurchase has to run first: each
 * forwarding method checks for a manager through hasPurchase and only logs when there is none.
 * Listeners reach the manager whether they are set before or after initPurchase, because the
 * setters keep their own copy and initPurchase copies those in. The manager is also registered on
 * the EventBus for each purchase event id, and this replaces any manager registered earlier.
 */
package com.braletor.lib_billing.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.utils.TrackSdkConfig;
import com.evlato.sdk.Initialization;
import com.evlato.sdk.TrackSDK;
import com.loongcheer.googleplaysdk.callback.ConnectionInterface;
import com.loongcheer.googleplaysdk.utils.GooglePlayUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry to the platform's purchase manager: the class com.braletor.bill.<name> named by
 * lib_billing_reflex_class_name, created by initPurchase.
 */
public class BillStartUp {
    /**
     * The ids the purchase manager handles in onEvent.
     */
    private static final int[] PURCHASE_EVENTS = {-1000, -1, -2, -6, -9, -12, 1012, 1105, 1106, 1108};

    /**
     * Copied from the manager when it is created, and false until then.
     */
    public static boolean isBradedex;
    public static boolean isSupportPushVerify;
    /**
     * Set to true once a manager exists; nothing here sets it back to false.
     */
    public static boolean isCanLogout;

    /**
     * Null until initPurchase finds a class name; a later successful init replaces it.
     */
    private static CommonPurchase purchase;
    private static LoginListener loginListener;
    private static PayListener payListener;
    /**
     * Read only inside the googleServiceConnect callback, at the moment the callback fires.
     */
    private static OnGoogleServiceConnectionListener googleServiceListener;

    public static void initPurchase(Activity activity) throws Exception {
        // A missing or empty name returns early and leaves any earlier manager and its
        // registrations in place.
        String className = TrackSdkConfig.getInstance().get("lib_billing_reflex_class_name");
        if (TextUtils.isEmpty(className)) {
            LogUtils.i("BillStartUp--no lib_billing_reflex_class_name, no purchase manager");
            return;
        }
        // Needs an accessible no-argument constructor; a missing class, a failed construction or a
        // class that is not a CommonPurchase throws to the caller before any state changes.
        CommonPurchase created = (CommonPurchase) Class.forName("com.braletor.bill." + className)
                .getDeclaredConstructor().newInstance();
        // Both listeners are handed over before initSdk, so the manager already has them when its
        // first call runs.
        created.mLoginListener = loginListener;
        created.mPayListener = payListener;
        created.initSdk(activity);
        EventBus bus = EventBus.getInstance();
        // For each id the old manager is removed before the new one is added, so only the new
        // manager receives the event.
        for (int eventId : PURCHASE_EVENTS) {
            if (purchase != null) {
                bus.removeListener(eventId, purchase);
            }
            bus.addListener(eventId, created);
        }
        // Assigned only after registration, so until this line the forwarding calls still go to
        // the previous manager.
        purchase = created;
        isBradedex = created.isBradedex();
        // A purchase manager answers every logout (CommonPurchase.logout).
        isCanLogout = true;
        LogUtils.i("BillStartUp--purchase manager " + className);
    }

    /**
     * The guard that every forwarding method uses: it logs the call name and returns false when
     * there is no manager, and the caller then does nothing.
     */
    private static boolean hasPurchase(String call) {
        if (purchase == null) {
            LogUtils.i("BillStartUp--" + call + ": no purchase manager");
            return false;
        }
        return true;
    }

    public static void setLoginListener(LoginListener listener) {
        loginListener = listener;
        // Also pushed into an existing manager, so the most recently set listener is the one that
        // gets called.
        if (purchase != null) {
            purchase.mLoginListener = listener;
        }
    }

    public static void setPayListener(PayListener listener) {
        payListener = listener;
        if (purchase != null) {
            purchase.mPayListener = listener;
        }
    }

    public static void setGoogleServiceConnectListener(OnGoogleServiceConnectionListener listener) {
        googleServiceListener = listener;
    }

    /**
     * Connects to the billing service and reports its code and message to the listener.
     */
    public static void googleServiceConnect(Activity activity) {
        GooglePlayUtils.startConnection(new ConnectionInterface() {
            @Override
            public void onConnection(int code, String message) {
                LogUtils.i("BillStartUp--google service " + code + ": " + message);
                // The field is read when the callback arrives, so a listener set after the
                // connection started still gets the code and message.
                if (googleServiceListener != null) {
                    googleServiceListener.onCallBack(code, message);
                }
            }
        });
    }

    /**
     * No result here belongs to a platform billing screen, so MainActivity's superclass does not
     * see it.
     */
    public static boolean handleGooglePayResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static void showLogin() {
        if (hasPurchase("showLogin")) {
            // Set to false so the sign-in goes to the server as a login rather than a bind.
            TrackSDK.setBindThirdAccount(false);
            purchase.login();
        }
    }

    public static void showLogin(int loginType) {
        if (hasPurchase("showLogin")) {
            TrackSDK.setBindThirdAccount(false);
            // Unlike login(), this passes the requested login type through to the manager.
            purchase.loginType(loginType);
        }
    }

    public static void bindLoginType(int loginType) {
        if (hasPurchase("bindLoginType")) {
            // The platform account it signs in goes to the server as a bind.
            TrackSDK.setBindThirdAccount(true);
            purchase.bindLoginType(loginType);
        }
    }

    public static void logout() {
        if (hasPurchase("logout")) {
            purchase.logout();
        }
    }

    public static void initGooglePay(int serverId, String accessToken, int accountType, String accountName,
                                     String openId) {
        if (hasPurchase("initGooglePay")) {
            // Passes the activity held by the manager instead of taking one as an argument.
            Initialization.initGooglePay(purchase.mActivity);
        }
    }

    /**
     * The payload has the keys of UnityCallImpl.launchPurchase that these arguments supply; the
     * purchase manager sets paymentType itself.
     */
    public static void buy(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount,
                           String realCurrencyType, int serverId, String roleId, String cpOpenId, String roleName,
                           int roleLevel, int vipLevel, String paymentType) {
        // Each argument goes in under its own key, so a null string leaves that key out of the
        // payload.
        JSONObject json = new JSONObject();
        try {
            json.put("iapId", iapId);
            json.put("cpOrderId", cpOrderId);
            json.put("extraParams", extraParams);
            json.put("realCurrencyAmount", realCurrencyAmount);
            json.put("realCurrencyType", realCurrencyType);
            json.put("serverId", serverId);
            json.put("roleId", roleId);
            json.put("cpOpenId", cpOpenId);
            json.put("roleName", roleName);
            json.put("roleLevel", roleLevel);
            json.put("vipLevel", vipLevel);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Goes through the single-string buy, so the same manager check applies to both overloads.
        buy(json.toString());
    }

    public static void buy(String orderJson) {
        if (hasPurchase("buy")) {
            purchase.buy(orderJson);
        }
    }

    public static void queryProductList() {
        if (hasPurchase("queryProductList")) {
            purchase.queryProductList();
        }
    }

    /**
     * The event values string is passed on exactly as given, without being parsed.
     */
    public static void appsflyerEvent(String eventName, String eventValues) {
        if (hasPurchase("appsflyerEvent")) {
            purchase.appsflyerEvent(eventName, eventValues);
        }
    }

    /**
     * goodContentType has no place in the platform's purchase event and is dropped.
     */
    public static void appsflyerPurchase(int amount, String currency, String goodTitle, String goodContentType,
                                         String orderId) {
        if (hasPurchase("appsflyerPurchase")) {
            // The argument order changes here: orderId moves to fourth place and an empty string
            // fills the fifth.
            purchase.appsflyerPurchase(amount, currency, goodTitle, orderId, "");
        }
    }
}
