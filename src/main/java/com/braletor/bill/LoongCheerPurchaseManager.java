/*
 * Bridges the shared purchase layer to third-party sign-in, Google Play billing and AppsFlyer
 * analytics, and talks to the rest of the program through numbered EventBus events. A login or
 * account bind gets a uid from the login SDK, fetches a user token in getIdToken, and posts both
 * as event 1100. When event 1105 arrives, saved purchase reports for the current user are resent,
 * pending purchases are reported, and the product list is queried and posted as event 2005. A buy
 * request is posted as event 1111, and an order received as event 1106 starts the Google Play
 * flow; each finished purchase is posted as event 1102, saved to shared preferences for replay at
 * a later login, then consumed. The static userInfo openId, set when a token arrives, decides
 * which saved purchases are replayed.
 */
package com.braletor.bill;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.braletor.engine_common.event.ActivityResult;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.lib_billing.common.CommonPurchase;
import com.braletor.lib_billing.common.bean.Order;
import com.braletor.lib_billing.common.bean.UserInfo;
import com.braletor.lib_billing.common.config.PlatformConfig;
import com.braletor.lib_billing.common.util.JsonUtils;
import com.braletor.lib_billing.common.util.SPUtils;
import com.loongcheer.appsflyersdk.init.AppsflyerInit;
import com.loongcheer.googleplaysdk.callback.ConsumptionInterface;
import com.loongcheer.googleplaysdk.callback.PlayInterface;
import com.loongcheer.googleplaysdk.callback.PurchasesResultInterface;
import com.loongcheer.googleplaysdk.callback.QuerySkuDetailsInterface;
import com.loongcheer.googleplaysdk.utils.GooglePlayUtils;
import com.loongcheer.interactivesdk.config.GameConfig;
import com.loongcheer.loginsdk.callback.LoginMangerInterface;
import com.loongcheer.loginsdk.callback.UserTokenInterface;
import com.loongcheer.loginsdk.loginutils.LoginManger;
import com.loongcheer.loginsdk.loginutils.LoginUtils;
import com.evlato.sdk.Initialization;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoongCheerPurchaseManager extends CommonPurchase {

    interface Action<V> {
        void call(V v);
    }

    /**
     * Keys of each product object in the list that queryProductList posts as event 2005.
     */
    private static final String PRODUCT_ID = "id";
    private static final String PRODUCT_TYPE = "type";
    private static final String PRODUCT_NAME = "name";
    private static final String PRODUCT_PRICE = "price";
    private static final String PRODUCT_CURRENCY = "currency";

    /**
     * Login type codes accepted by loginType and bindLoginType; any other value falls through both
     * switches without starting a sign-in.
     */
    private static final int ANONYMOUS_LOGIN = 1;
    private static final int GOOGLE_LOGIN = 2;
    private static final int FACEBOOK_LOGIN = 3;

    /**
     * Shared-preferences key holding a JSON array of purchase reports, written by saveSp and read
     * back by replayCommonPayVerify.
     */
    private static final String LOONG_PAY_VERIFY_DATA = "loong_pay_verify_data";

    /**
     * Static and shared across instances. Its openId is cleared in initSdk, set to the uid only
     * when getIdToken receives a token, and compared with each saved report's openid during
     * replay.
     */
    public static UserInfo userInfo = new UserInfo();

    /**
     * Read from the platform_id config entry in initSdk and sent as paymentType with every buy
     * request.
     */
    private static String LOONG_LOGIN_ID;

    /**
     * Last order received with event 1106; it is kept after payGoole starts the purchase flow.
     */
    private Order mOrder;

    /**
     * Empty, so getPermissions reports no runtime permissions.
     */
    private String[] permissions = new String[0];

    /**
     * Sets up the SDKs for the given activity with debug mode off and initializes the login SDK.
     * It reads the platform id and clears the stored openId, so no saved purchase matches until
     * the next token arrives.
     */
    @Override
    public void initSdk(Activity activity) {
        super.initSdk(activity);
        LogUtils.d("LoongCheerPurchaseManager--initSdk");
        GameConfig.setActivity(activity);
        GameConfig.setDebug(false);
        LoginUtils.getInstance().loginInit();
        LOONG_LOGIN_ID = PlatformConfig.getInstance().get("platform_id");
        userInfo.setOpenId("");
    }


    @Override
    public void login() {
        super.login();
        // A plain login is always a guest login.
        loginType(ANONYMOUS_LOGIN);
    }

    /**
     * Starts the sign-in flow for the given code: Google, guest or Facebook. Every branch handles
     * success the same way, reading uid from the returned JSON and passing it with the code to
     * getIdToken. An SDK error goes to mLoginListener.loginFail with the SDK's code and message.
     * Unparsable success JSON is only logged, so in that case the listener hears nothing.
     */
    @Override
    public void loginType(final int loginType) {
        super.loginType(loginType);
        LogUtils.d("LoongCheerPurchaseManager loginType:" + loginType);
        switch (loginType) {
            case GOOGLE_LOGIN:
                LoginManger.getInstance().googleLoginExcuse(new LoginMangerInterface() {
                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.d("LoongCheerPurchaseManager googleLogin--onError:" + code + "   " + msg);
                        if (mLoginListener != null) {
                            mLoginListener.loginFail(msg, code);
                        }
                    }

                    @Override
                    public void onfull(String json) {
                        LogUtils.d("LoongCheerPurchaseManager googleLogin--onfull");
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // getString throws if uid or type is missing, which sends control to
                            // the catch below.
                            String uid = jsonObject.getString("uid");
                            String type = jsonObject.getString("type");
                            getIdToken(uid, GOOGLE_LOGIN);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("UNITYCALL", "LoongCheerPurchaseManager-- googleLogin fail", e);
                        }
                    }
                });
                break;
            case ANONYMOUS_LOGIN:
                LoginManger.getInstance().guestLoginExcuse(new LoginMangerInterface() {
                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.d("LoongCheerPurchaseManager signInAnonymously--onError:" + code + "   " + msg);
                        if (mLoginListener != null) {
                            mLoginListener.loginFail(msg, code);
                        }
                    }

                    @Override
                    public void onfull(String json) {
                        LogUtils.d("LoongCheerPurchaseManager signInAnonymously-onfull");
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String uid = jsonObject.getString("uid");
                            String type = jsonObject.getString("type");
                            getIdToken(uid, ANONYMOUS_LOGIN);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("UNITYCALL", "LoongCheerPurchaseManager-- signInAnonymously fail", e);
                        }
                    }
                });
                break;
            case FACEBOOK_LOGIN:
                LoginManger.getInstance().facebookLoginExcuse(new LoginMangerInterface() {

                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.d("LoongCheerPurchaseManager facebookLogin--onError:" + code + "  " + msg);
                        if (mLoginListener != null) {
                            mLoginListener.loginFail(msg, code);
                        }
                    }

                    @Override
                    public void onfull(String json) {
                        LogUtils.d("LoongCheerPurchaseManager facebookLogin--onfull");
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String uid = jsonObject.getString("uid");
                            String type = jsonObject.getString("type");
                            getIdToken(uid, FACEBOOK_LOGIN);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("UNITYCALL", "LoongCheerPurchaseManager-- facebookBt fail", e);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 绑定账号
     *
     * @param bindType bindGoogle bindFacebook
     */
    @Override
    public void bindLoginType(final int bindType) {
        super.bindLoginType(bindType);
        // Only Google and Facebook can be bound; guest or unknown codes do nothing beyond the
        // superclass call. A successful bind goes through getIdToken just like a login, so it also
        // posts event 1100 and replaces userInfo's openId with the uid the bind returned. Parse
        // failures here are printed but not logged under the UNITYCALL tag.
        switch (bindType) {
            case GOOGLE_LOGIN:
                LoginManger.getInstance().googleBing(new LoginMangerInterface() {
                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.d("LoongCheerPurchaseManager bingGoogle--onError:" + code + "  " + msg);
                        if (mLoginListener != null) {
                            mLoginListener.loginFail(msg, code);
                        }
                    }

                    @Override
                    public void onfull(String json) {
                        LogUtils.d("LoongCheerPurchaseManager bingGoogle--onfull");
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String uid = jsonObject.getString("uid");
                            String type = jsonObject.getString("type");
                            getIdToken(uid, GOOGLE_LOGIN);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case FACEBOOK_LOGIN:
                LoginManger.getInstance().facebookBing(new LoginMangerInterface() {
                    @Override
                    public void onError(int code, String msg) {
                        LogUtils.d("LoongCheerPurchaseManager bingFacebook--onError:" + code + "   " + msg);
                        if (mLoginListener != null) {
                            mLoginListener.loginFail(msg, code);
                        }
                    }

                    @Override
                    public void onfull(String json) {
                        LogUtils.d("LoongCheerPurchaseManager bingFacebook--onfull");
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String uid = jsonObject.getString("uid");
                            String type = jsonObject.getString("type");
                            getIdToken(uid, FACEBOOK_LOGIN);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;

        }
    }

    /**
     * Asks the login SDK for a user token and turns it into the third-party login message. On
     * success it records uid as userInfo's openId and builds a JSON string with uid, the login
     * type and the token. It wraps that string as extra_str with account_type 10008 and posts it
     * under third_login_message as event 1100.
     */
    private void getIdToken(final String uid, final int loginType) {
        LoginUtils.getInstance().getUserToken(new UserTokenInterface() {
            @Override
            public void onError(String err) {
                LogUtils.d("LoongCheerPurchaseManager getUserToken--onError:" + err);
                if (mLoginListener != null) {
                    // LoginUtils.AUTHERROR is reported as code 3 and any other error as -1.
                    mLoginListener.loginFail(err, err.equals(LoginUtils.AUTHERROR) ? 3 : -1);
                }
            }

            @Override
            public void onfull(String token) {
                LogUtils.d("LoongCheerPurchaseManager getUserToken--onfull");
                // Set before event 1100 is posted, so the openId is already in place for whatever
                // handles that event and for the later replay filter.
                userInfo.setOpenId(uid);
                // For uid u1 and a Google login this gives uid=u1, loginType="2" and
                // idToken=token; the login type travels as a string, not a number.
                String extra = new JsonUtils().toJson("uid", uid).toJson("loginType", loginType + "").toJson("idToken", token).toString();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("extra_str", extra);
                    jsonObject.put("account_type", 10008);
                    Map<String, String> data = new HashMap<>();
                    data.put("third_login_message", jsonObject.toString());
                    EventBus.getInstance().postEvent(1100, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void logout() {
        // Signs out of the login SDK only when platformListener is set, and tells that listener
        // about the logout first; with no listener the call only logs.
        super.logout();
        LogUtils.d("LoongCheerPurchaseManager--logout");
        if (platformListener != null) {
            platformListener.onLogoutSuccess();
            LoginUtils.getInstance().firebaseSignOut();
        }
    }


    @Override
    public void queryProductList() {
        super.queryProductList();

        LogUtils.i(getClass().getName() + " queryProductList");
        // With no product ids from Initialization, nothing is queried and no event 2005 is posted.
        List<String> productList = Initialization.getProductList();
        if (productList == null) {
            return;
        }
        // A query failure is only logged, so the game gets no product list event in that case.
        GooglePlayUtils.querySkuDetails(productList, new QuerySkuDetailsInterface() {
            @Override
            public void fail(int code, String msg) {
                LogUtils.i(getClass().getName() + "querySkuDetails--fail:" + code + "  " + msg);
            }

            @Override
            public void succ(List<SkuDetails> skuDetailsList) {
                LogUtils.i(getClass().getName() + "querySkuDetails--succ");
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                try {
                    // A null or empty result still reaches event 2005, as {"productList":[]}.
                    if (skuDetailsList == null || skuDetailsList.size() == 0) {
                        jsonObject.put("productList", jsonArray);
                    }

                    if (skuDetailsList != null) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            JSONObject productJson = new JSONObject();
                            productJson.put(PRODUCT_ID, skuDetails.getSku());
                            productJson.put(PRODUCT_NAME, skuDetails.getTitle());
                            // The price goes out in hundredths of the currency unit: micros are
                            // divided by 10000, so 1990000 micros (1.99) becomes "199". Integer
                            // division drops anything finer than a hundredth.
                            productJson.put(PRODUCT_PRICE, String.valueOf(skuDetails.getPriceAmountMicros() / 10000));
                            // Every product from this in-app query is tagged type "1".
                            productJson.put(PRODUCT_TYPE, "1");
                            productJson.put(PRODUCT_CURRENCY, skuDetails.getPriceCurrencyCode());
                            jsonArray.put(productJson);

                        }
                    }

                    jsonObject.put("productList", jsonArray);
                    LogUtils.d("LoongCheerPurchaseManager--jsonObject:" + jsonObject.toString());
                    EventBus.getInstance().postEvent(2005, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, mActivity, GooglePlayUtils.INAPP);
    }

    private void queryProductSub() {
        GooglePlayUtils.queryPurchasesSubs(new PurchasesResultInterface() {
            @Override
            public void onBillingSetupFinished(List<Purchase> list) {

            }

            @Override
            public void onError(String s) {

            }
        });
    }


    @Override
    public void onEvent(int eventId, Object o) {
        // Every event goes to the superclass first. After that, only 1105, 1106 and -9 lead to
        // work here, and the other listed ids just log.
        super.onEvent(eventId, o);
        switch (eventId) {

            case -1000:
                LogUtils.i(getClass().getName() + " application on create");
                Application application = (Application) o;
                break;

            case 1105:
                LogUtils.i(getClass().getName() + " third login success");
                // Replay runs first, so it reads the saved reports before consumeAllConsumable's
                // customPay calls append new ones. Only entries whose openid equals the current
                // userInfo openId are sent.
                replayCommonPayVerify();

                consumeAllConsumable();
                queryProductList();
                break;

            case 1108:
                LogUtils.i(getClass().getName() + " third login fail");
                break;

            case 1106:
                if (o instanceof String) {
                    LogUtils.d("LoongCheerPurchaseManager--THIRD_CREATE_ORDER_SUCCESS === ");
                    // The order arrives as a JSON string, and payloads of any other type are
                    // ignored. The parsed order is kept in mOrder and drives payGoole.
                    mOrder = (Order) JsonUtils.fromJson(o.toString(), Order.class);
                    payGoole(mOrder);
                }
                break;

            case -6:
                LogUtils.d("LoongCheerPurchaseManager--onDestroy");
                break;
            case -9:
                if (o instanceof ActivityResult) {
                    ActivityResult activityResult = (ActivityResult) o;
                    LogUtils.i("LoongCheerPurchaseManager--onActivityResult " + activityResult.getRequestCode());
                    // Payloads that are not an ActivityResult are skipped; otherwise the request
                    // code, result code and data go to the login SDK unchanged.
                    LoginUtils.getInstance().fireBaseonActivityResult(activityResult.getRequestCode(), activityResult.getResultCode(), activityResult.getData());
                }

                break;

            case 1012:
                LogUtils.d("LoongCheerPurchaseManager--GAME_ROLE_INFO");
                break;
            case -12:
                LogUtils.d("LoongCheerPurchaseManager--onRestart");
                break;
            case -2:
                LogUtils.d("LoongCheerPurchaseManager--onPause");
                break;
            case -1:
                LogUtils.d("LoongCheerPurchaseManager--onResume");
                break;
        }
    }


    @Override
    public void buy(final String orderJson) {

        // The work is posted to the main thread, so buy returns at once and the event is sent
        // later. The caller's order JSON gets a paymentType field from LOONG_LOGIN_ID and is
        // posted as event 1111. Malformed JSON is only printed, and then nothing is posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(getClass().getName() + " buy");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(orderJson);
                    jsonObject.put("paymentType", LOONG_LOGIN_ID);
                    EventBus.getInstance().postEvent(1111, jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void payGoole(Order order) {
        LogUtils.d("LoongCheerPurchaseManager--pay:" + order.getIapId());
        // Product type 2 is bought as a subscription; every other value uses the in-app type.
        String type = GooglePlayUtils.INAPP;
        if (order.getProductType() == 2) {
            type = GooglePlayUtils.SUBS;
        }

        // Both success callbacks lead to customPay. A failure goes to mPayListener.payFail with
        // the order's iap id, order id and cp order id, plus the billing code and message.
        GooglePlayUtils.googlePlay(mActivity, order.getIapId(), type, new PlayInterface() {
            @Override
            public void fail(int code, String msg) {
                LogUtils.i(getClass().getName() + "googlePlay--fail--code:" + code + " " + msg);
                if (null != mPayListener) {
                    mPayListener.payFail(getPayMessage(order.getIapId(), order.getOrderId(), code, msg, order.getCpOrderId()));
                }
            }

            @Override
            public void succ(Purchase purchase) {
                purchase.getAccountIdentifiers().getObfuscatedAccountId();
                LogUtils.i(getClass().getName() + "googlePlay--succ");
                customPay(purchase);

            }

            @Override
            public void succNotVerified(Purchase purchase) {
                LogUtils.i(getClass().getName() + "googlePlay--succNotVerified");
                customPay(purchase);
            }
        }, order.getOrderId());
    }


    private void customPay(Purchase purchase) {
        LogUtils.i(getClass().getName() + "  customPay--purchase");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("JK_PAY_TYPE", 1);
            jsonObject.put("inapp_data_signature", purchase.getSignature());
            jsonObject.put("inapp_purchase_data", purchase.getOriginalJson());
            jsonObject.put("product_type", "1");
            jsonObject.put("order_id", purchase.getAccountIdentifiers().getObfuscatedAccountId());
            Map<String, String> data = new HashMap<>();
            data.put("orderInfo", jsonObject.toString());
            EventBus.getInstance().postEvent(1102, data);

            // put returns the same object, so openid is added only after the payload string was
            // posted; the 1102 event carries no openid.
            saveSp(LOONG_PAY_VERIFY_DATA, jsonObject.put("openid", userInfo.getOpenId()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> data2 = new HashMap<>();
        data2.put("jk_order_id", purchase.getAccountIdentifiers().getObfuscatedAccountId());
        EventBus.getInstance().postEvent(1104, data2);

        // Consumption is requested without waiting for any answer to event 1102, and its result is
        // only logged.
        GooglePlayUtils.consumption(purchase.getPurchaseToken(), new ConsumptionInterface() {
            @Override
            public void successful() {
                LogUtils.i(getClass().getName() + "googlePlay-consumption-successful");
            }

            @Override
            public void onError(String msg) {
                LogUtils.i(getClass().getName() + "googlePlay-consumption-onError:" + msg);
            }
        });
    }

    /**
     * Runs every purchase the billing query returns through customPay, so each one is reported,
     * saved for replay and consumed; a query error is only logged.
     */
    private void consumeAllConsumable() {
        LogUtils.i(getClass().getName() + " consumeAllConsumable");
        GooglePlayUtils.queryPurchasesList(new PurchasesResultInterface() {
            @Override
            public void onBillingSetupFinished(List<Purchase> purchasesList) {
                LogUtils.i(getClass().getName() + "queryPurchasesList--onBillingSetupFinished");
                //返回purchase对象为空或者是purchase.size为0不做操作
                if (purchasesList != null && purchasesList.size() > 0) {
                    for (Purchase purchase : purchasesList) {
                        customPay(purchase);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                LogUtils.i(getClass().getName() + "queryPurchasesList--onError:" + msg);
            }
        });
    }

    /**
     * Resends saved purchase reports for the signed-in user. Each stored entry whose openid equals
     * userInfo's openId is rebuilt from its five payment fields, without openid, and posted as
     * event 1102, then dropped from the array. Entries for other users stay for their own later
     * login. The remaining array is written back, so once every entry is replayed the key holds an
     * empty array; with nothing stored, the method returns early.
     */
    private void replayCommonPayVerify() {
        String spJson = getSpJson();
        if (TextUtils.isEmpty(spJson)) {
            return;
        }

        JsonArray parse = (JsonArray) new JsonParser().parse(spJson).getAsJsonArray();
        for (int i = 0; i < parse.size(); i++) {
            JsonObject object = parse.get(i).getAsJsonObject();
            String openId = object.get("openid").getAsString();
            LogUtils.i("LoongCheerPurchaseManager--replayCommonPayVerify");
            // An empty openId, as after initSdk and before any token, matches nothing, so no entry
            // is sent or removed.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getOpenId()) && userInfo.getOpenId().equals(openId)) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("JK_PAY_TYPE", object.get("JK_PAY_TYPE").getAsInt());
                    jsonObject.put("inapp_data_signature", object.get("inapp_data_signature").getAsString());
                    jsonObject.put("inapp_purchase_data", object.get("inapp_purchase_data").getAsString());
                    jsonObject.put("product_type", object.get("product_type").getAsString());
                    jsonObject.put("order_id", object.get("order_id").getAsString());
                    Map<String, String> data = new HashMap<>();
                    data.put("orderInfo", jsonObject.toString());
                    EventBus.getInstance().postEvent(1102, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // i-- steps back so the element that shifted into slot i is checked next. For
                    // stored entries [A,B] that both match, A is removed at i=0, i drops to -1 and
                    // the loop brings it back to 0, so B is handled there. Below API level KITKAT,
                    // matching entries are sent but not removed.
                    parse.remove(i--);
                }
            }
        }
        if (!TextUtils.isEmpty(parse.toString())) {
            SPUtils.putSpString(mActivity, LOONG_PAY_VERIFY_DATA, parse.toString());
        }
    }

    /**
     * Returns the stored report array text, or "" when nothing is stored, which replay treats as
     * no work.
     */
    private String getSpJson() {
        String spJson = SPUtils.getSpString(mActivity, LOONG_PAY_VERIFY_DATA);
        if (TextUtils.isEmpty(spJson)) {
            return "";
        }

        LogUtils.i("LoongCheerPurchaseManager--getSpJson");
        return spJson;
    }

    /**
     * Appends one JSON object to the array stored under key, starting a new array when nothing is
     * stored. Each call adds an entry even for an identical payload, so a purchase reported twice
     * is also replayed twice. jsonValue must be a JSON object, or the parse throws to the caller.
     */
    private void saveSp(String key, String jsonValue) {
        String spJson = SPUtils.getSpString(mActivity, key);
        JsonArray jsonArray = new JsonArray();

        if (!TextUtils.isEmpty(spJson)) {
            jsonArray = (JsonArray) new JsonParser().parse(spJson).getAsJsonArray();
        }
        JsonObject jsonElement = (JsonObject) new JsonParser().parse(jsonValue).getAsJsonObject();
        jsonArray.add(jsonElement);

        LogUtils.i("LoongCheerPurchaseManager--saveSp");
        SPUtils.putSpString(mActivity, key, jsonArray.toString());
    }

    @Override
    public String[] getPermissions() {
        return permissions;
    }

    @Override
    public boolean isBradedex() {
        return false;
    }


    @Override
    public void appsflyerEvent(String eventName, String eventValues) {
        super.appsflyerEvent(eventName, eventValues);
        LogUtils.i(getClass().getName() + " appsflyerEvent :" + eventName);

        // Empty values send the event with an empty map. Otherwise each top-level key is copied
        // with its value as is, nested objects included. If parsing fails, the error is logged and
        // the event goes out with whatever was copied, possibly nothing.
        if (TextUtils.isEmpty(eventValues)) {
            AppsflyerInit.getInstance().event(mActivity, new HashMap<String, Object>(), eventName);
            return;
        }

        Map<String, Object> map = new HashMap<>();
        try {

            JSONObject jsonObject = new JSONObject(eventValues);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (jsonObject.get(key) == null) {
                    continue;
                }
                map.put(key, jsonObject.get(key));
            }
        } catch (Exception e) {
            LogUtils.e(getClass().getName() + " parse json error" + e);
        }
        AppsflyerInit.getInstance().event(mActivity, map, eventName);
    }

    @Override
    public void appsflyerPurchase(int priceCents, String currency, String productId, String orderId, String extraJson) {
        super.appsflyerPurchase(priceCents, currency, productId, orderId, extraJson);
        LogUtils.i(getClass().getName() + " appsflyerPurchase:" + productId);
        // The price is given in cents and divided by 100 as a float, so 199 becomes 1.99.
        if (TextUtils.isEmpty(extraJson)) {
            AppsflyerInit.getInstance().purchase(mActivity, priceCents / 100f, currency,
                    productId, orderId);
            return;
        }

        Map<String, String> map = new HashMap<>();
        try {

            JSONObject jsonObject = new JSONObject(extraJson);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (jsonObject.get(key) == null) {
                    continue;
                }
                // Extra values are cast to String, so a number or other non-string value throws.
                // The catch logs it, and the purchase is still sent with the entries copied before
                // that key.
                map.put(key, (String) jsonObject.get(key));
            }
        } catch (Exception e) {
            LogUtils.e(getClass().getName() + " parse json error" + e);
        }
        AppsflyerInit.getInstance().purchase(mActivity, priceCents / 100f, currency,
                productId, orderId, map);
    }

}
