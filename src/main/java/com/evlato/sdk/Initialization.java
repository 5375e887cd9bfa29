/*
 * Static facade over the game SDK. Its methods forward login, lifecycle, tracking, Facebook-event
 * and store calls to TrackSDK, EventReporter, FacebookEvent and GoogleBillingHelper. Results come
 * back as callbacks on listeners kept in static fields, one per kind, plus a list of LoginListener
 * that only grows. init passes mainHandler to TrackSDK.init. mainHandler decodes each Message by
 * its what code and a Bundle in msg.obj, then calls the matching listener. Once initGooglePay has
 * run, launchPurchase shows a pay-type dialog. The chosen type is stored in curPayType, and the
 * order result from message 306 is then routed to Google billing or to TravelletPay. googlePayInfo
 * holds the last order ids so failure messages can include them.
 */
package com.evlato.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quanorix.LoginListener;
import com.quanorix.firebaselib.FirebaseSDK;
import com.quanorix.firebaselib.event.FacebookEvent;
import com.quanorix.firebaselib.event.GameFriendsProvider;
import com.quanorix.listener.ABTestVersionLoadListener;
import com.quanorix.listener.IsVerificationResultListener;
import com.quanorix.listener.ThirdLoginListener;
import com.quanorix.listener.ThirdVerificationResultListener;
import com.quanorix.listener.VerificationResultListener;
import com.evlato.sdk.config.RemoteConfig;
import com.evlato.sdk.oauth.billing.GoogleBillingHelper;
import com.evlato.sdk.oauth.pay.GooglePayDialog;
import com.evlato.sdk.oauth.pay.TravelletPay;
import com.evlato.sdk.utils.ProductConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Initialization {
    /**
     * Single slot replaced by setPayListener. It gets results from message 304 and from the
     * Google, Travellet and dialog failure paths in this class, which all report a code of -1.
     */
    private static PayListener sPayListener;
    /**
     * Told of order-creation results from message 306 only while the Google pay flow is not set
     * up. Once initGooglePay has run, handleThirdPay returns before reaching it.
     */
    private static CreateOrderListener sCreateOrderListener;
    private static ABTestVersionLoadListener abTestVersionLoadListener;
    private static SubscribeListener subscribeListener;
    private static ProductQueryListener productQueryListener;
    /**
     * Receives login success with the extra user_id, plus logout and error messages. Only the last
     * listener passed to the oauth overload of setLoginListener is kept.
     */
    private static com.evlato.sdk.oauth.LoginListener mListener;
    /**
     * Each call to the quanorix overload of setLoginListener appends here, and nothing removes
     * entries. Registering the same listener twice therefore gives it two callbacks per login.
     * These listeners are told only of login success, not of logout or errors.
     */
    private static ArrayList<LoginListener> loginListenerArrayList = new ArrayList<LoginListener>();
    // 三方登录监听器
    private static ThirdLoginListener thirdLoginListener;
    /**
     * Bundle keys read by handleThirdLogin and handleThirdPay to get the result code and its
     * message text.
     */
    public static final String THIRD_LOGIN_CODE = "third_login_code";
    public static final String THIRD_LOGIN_MESSAGE = "third_login_message";
    public static final String THIRD_PAY_CODE = "third_pay_code";
    public static final String THIRD_PAY_MESSAGE = "third_pay_message";

    /**
     * Third login and third pay codes are compared against this. A code of 0 goes to the success
     * callback and any other value to the failure callback.
     */
    public static final int SUCCESS = 0;

    /**
     * Bound to the main looper, so every listener callback below runs on the UI thread whichever
     * thread posted the message. launchPurchase and the Google pay callbacks also post Runnables
     * to it, and those run directly without passing through handleMessage.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast sits before the try, so every message must carry a Bundle or null in obj. A
            // null Bundle only fails later, inside the try, at the first getString or getInt.
            Bundle data = (Bundle) msg.obj;

            try {
                switch (msg.what) {
                    case 200:
                        Log.i("LogUtils", "LOGIN_SUCCESS");
                        if (mListener != null) {
                            // The oauth listener is called first and is the only one given
                            // user_id. The list listeners still run when it is null.
                            mListener.onLoginSuccess(data.getString("mode"),
                                    data.getString("account_name"),
                                    data.getInt("account_type"),
                                    data.getString("open_id"),
                                    data.getString("access_token"),
                                    data.getString("user_id"));

                        }
                        // List listeners get the same five values as the oauth listener, minus
                        // user_id. If one of them throws, the catch below ends the loop and later
                        // listeners are not called.
                        for (LoginListener listener : loginListenerArrayList) {
                            listener.onLoginSuccess(data.getString("mode"),
                                    data.getString("account_name"),
                                    data.getInt("account_type"),
                                    data.getString("open_id"),
                                    data.getString("access_token"));
                        }

                        break;
                    case 400:
                        Log.i("LogUtils", "LOGOUT_SUCCESS");
                        // Returning here has the same effect as break, since nothing follows the
                        // switch. A missing listener simply drops the logout message.
                        if (mListener == null)
                            return;
                        mListener.onLogoutSuccess();
                        break;
                    case 300:
                        Log.i("LogUtils", "ERROR");
                        if (mListener == null)
                            return;
                        // A missing error_code key reads as 0, because Bundle.getInt returns 0 by
                        // default.
                        mListener.onError(data.getInt("error_code"),
                                data.getString("error_message"));
                        break;
                    case 304:
                        Log.d("LogUtils", "JK_PAY");
                        handlePayListener(data);
                        break;
                    case 305:
                        Log.d("LogUtils", "THIRD_LOGIN");
                        handleThirdLogin(data);
                        break;
                    case 306:
                        Log.d("LogUtils", "THIRD_PAY");
                        handleThirdPay(data);
                        break;
                    case 318:
                        Log.d("LogUtils", "ABTEST_VERSION_MSG");
                        handleABTestVersion(data);
                        break;
                    case 321:
                        Log.d("LogUtils", "GOOGLE_SUBSCRIBE");
                        handleSubscribeListener(data);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                // getCause is null for exceptions thrown without a cause, so this line often logs
                // "null". The stack trace printed next carries the real detail.
                Log.i("LogUtils", "mainHandler error : "
                        + e.getCause());
                e.printStackTrace();
            }
        }
    };

    /**
     * All three SDKs receive the application context rather than the caller's context. They share
     * one try, so if an earlier init throws, the later ones are skipped. For example, a
     * RemoteConfig failure means neither TrackSDK nor FirebaseSDK is initialised.
     */
    public static void init(Context context) {
        try {
            RemoteConfig.init(context.getApplicationContext());
            TrackSDK.init(context.getApplicationContext(), mainHandler);
            FirebaseSDK.init(context.getApplicationContext());
        } catch (Exception e) {
            Log.i("LogUtils", "init error : "
                    + e.getCause());
        }
    }

    public static void showPermissions(Activity ac) {
        try {
            TrackSDK.requestPermissions(ac);
        } catch (Exception e) {
            Log.i("LogUtils", "showPermissions : "
                    + e.getCause());
        }
    }

    /**
     * A null activity is logged and ignored. Any exception from TrackSDK is logged rather than
     * thrown to the caller.
     */
    public static void showLogin(Activity activity) {
        try {
            if (activity == null) {
                Log.i("LogUtils", "activity is null");
                return;
            }
            TrackSDK.showLogin(activity);
        } catch (Exception e) {
            Log.i("LogUtils", "showLogin : "
                    + e.getCause());
        }
    }

    /**
     * Returns the empty string when TrackSDK throws; otherwise it returns whatever
     * TrackSDK.getPhoneMessages gives. handleThirdPay passes this value into the Travellet
     * payment.
     */
    public static String getPhoneMessages() {
        String result = "";
        try {
            result = TrackSDK.getPhoneMessages();
        } catch (Exception e) {
            Log.i("LogUtils", "getPhoneMessages : "
                    + e.getCause());
        }
        return result;
    }


    public static void logout() {
        try {
            TrackSDK.logout();
        } catch (Exception e) {
            Log.i("LogUtils", " logout : "
                    + e.getCause());
        }
    }

    /**
     * The JSON string is forwarded unchanged. Third-party login results reach the listener from
     * setThirdLoginListener through message 305 and handleThirdLogin.
     */
    public static void loginThirdAccount(String accountJson) {
        try {
            TrackSDK.loginThirdAccount(accountJson);
        } catch (Exception e) {
            Log.i("LogUtils", " loginThirdAccount : "
                    + e.getCause());
        }
    }

    public static void setThirdLoginListener(ThirdLoginListener listener) {
        thirdLoginListener = listener;
    }

    /**
     * Both values are read before the null check. A Bundle without THIRD_LOGIN_CODE reads 0 and is
     * reported as success through onSuccess.
     */
    private static void handleThirdLogin(Bundle data) {
        int thirdLoginCode = data.getInt(THIRD_LOGIN_CODE);
        String thirdLoginMessage = data.getString(THIRD_LOGIN_MESSAGE);
        if (thirdLoginListener == null) {
            Log.d("LogUtils", "sThirdLoginListener is null");
            return;
        }
        if (thirdLoginCode == SUCCESS) {
            thirdLoginListener.onSuccess(thirdLoginCode, thirdLoginMessage);
        } else {
            thirdLoginListener.onFail(thirdLoginCode, thirdLoginMessage);
        }
    }

    /**
     * Unlike the lifecycle forwarders below it, this call catches and logs exceptions from
     * TrackSDK.
     */
    public static void onActivityCreate(Activity ac) {

        try {
            TrackSDK.onActivityCreate(ac);
        } catch (Exception e) {
            Log.i("LogUtils", "onActivityCreate : "
                    + e.getCause());
        }
    }

    /**
     * These lifecycle forwarders have no try, so an exception from TrackSDK reaches the calling
     * Activity.
     */
    public static void onActivityResume() {
        TrackSDK.onActivityResume();
    }

    public static void onActivityRestart() {
        TrackSDK.onActivityRestart();
    }

    public static void onActivityPause() {
        TrackSDK.onActivityPause();
    }

    public static void onActivityStop() {
        TrackSDK.onActivityStop();
    }

    public static void onActivityDestroy() {
        TrackSDK.onActivityDestroy();
    }

    /**
     * The event methods from here down pass their varargs to EventReporter unchanged, after
     * logging the method name.
     */
    public static void postCrashLog(Object... args) {
        Log.i("LogUtils", "Initialization postCrashLog");
        EventReporter.postCrashLog(args);
    }

    public static void postErrorLog(Object... args) {
        Log.i("LogUtils", "Initialization postErrorLog");
        EventReporter.postErrorLog(args);
    }

    public static void startStep(Object... args) {
        Log.i("LogUtils", "Initialization startStep");
        EventReporter.startStep(args);
    }

    public static void finishStep(Object... args) {
        Log.i("LogUtils", "Initialization finishStep");
        EventReporter.finishStep(args);
    }

    /**
     * Forwards to TrackSDK.accountAuthEnd with no arguments or logging.
     */
    public static void accountAuthToGameTime() {
        TrackSDK.accountAuthEnd();
    }

    public static void startTask(Object... args) {
        Log.i("LogUtils", "Initialization startTask");
        EventReporter.startTask(args);
    }

    public static void processingTask(Object... args) {
        Log.i("LogUtils", "Initialization processingTask");
        EventReporter.processingTask(args);
    }

    public static void finishTask(Object... args) {
        Log.i("LogUtils", "Initialization finishTask");
        EventReporter.finishTask(args);
    }

    public static void operateFinal(Object... args) {
        Log.i("LogUtils", "Initialization operateFinal");
        EventReporter.operateFinal(args);
    }

    public static void goToWeb(String title, int state) {
        TrackSDK.goToWeb(title, state);
    }

    public static void roleLogin(Object... args) {
        Log.i("LogUtils", "Initialization roleLogin");
        EventReporter.roleLogin(args);
    }

    public static void roleLogout(Object... args) {
    }

    public static void roleRegister(Object... args) {
        Log.i("LogUtils", "Initialization roleRegister");
        EventReporter.roleRegister(args);
    }

    /**
     * Being static synchronized, the pay and custom-event methods share the Initialization.class
     * monitor. Concurrent calls to any of them, or to onPageStart and onPageEnd, run one at a
     * time. The other forwarders are not synchronized.
     */
    public static synchronized void payRequest(Object... args) {
        Log.i("LogUtils", "Initialization payRequest");
        EventReporter.payRequest(args);
    }

    public static synchronized void paySuccess(Object... args) {
        Log.i("LogUtils", "Initialization paySuccess");
        EventReporter.paySuccess(args);
    }

    public static synchronized void payFail(Object... args) {
        Log.i("LogUtils", "Initialization payFail");
        EventReporter.payFail(args);
    }

    public static synchronized void payCancel(Object... args) {
        Log.i("LogUtils", "Initialization payCancel");
        EventReporter.payCancel(args);
    }

    public static synchronized void alterCurrency(Object... args) {
        Log.i("LogUtils", "Initialization alterCurrency");
        EventReporter.alterCurrency(args);
    }

    public static synchronized void customizeEvent(Object... args) {
        Log.i("LogUtils", "Initialization customizeEvent");
        EventReporter.customizeEvent(args);
    }

    public static synchronized void adCustomizeEvent(Object... args) {
        Log.i("LogUtils", "Initialization adCustomizeEvent");
        EventReporter.adCustomizeEvent(args);
    }

    @Deprecated
    public static synchronized void onPageStart(Activity activity, String page) {
        EventReporter.onPageStart(activity, page);
    }

    @Deprecated
    public static synchronized void onPageEnd() {
        EventReporter.onPageEnd();
    }

    /**
     * The two setLoginListener overloads differ only in parameter type. This one replaces the
     * single oauth slot, while the quanorix overload below appends to the list.
     */
    public static void setLoginListener(com.evlato.sdk.oauth.LoginListener loginListener) {
        mListener = loginListener;
    }

    public static void setLoginListener(LoginListener listener) {
        loginListenerArrayList.add(listener);
    }

    public static String getPhoneNotchInfo() {
        return TrackSDK.getPhoneNotchInfo();
    }

    //region Facebook
    public static void logEvent(String value) {
        // The Facebook methods in this region pass their arguments straight to FacebookEvent or
        // GameFriendsProvider, without try or logging.
        FacebookEvent.logEvent(value);
    }

    public static void logPurchase(double value, String currency) {
        FacebookEvent.logPurchase(value, currency);
    }

    public static void logCompletedTutorialEvent(String contentData, boolean successful) {
        FacebookEvent.logCompletedTutorialEvent(contentData, successful);
    }

    public static void logPurchasedEvent(String productId, int contentNum, String contentType, String contentData, String data, double value) {
        FacebookEvent.logPurchasedEvent(productId, contentNum, contentType, contentData, data, value);
    }

    public static void logAchievedLevelEvent(String description) {
        FacebookEvent.logAchievedLevelEvent(description);
    }

    public static void logJoinGroupEvent(String groupId, String groupName, String description) {
        FacebookEvent.logJoinGroupEvent(groupId, groupName, description);
    }

    public static void logCreateGroupEvent(String groupId, String groupName, String intro, String description) {
        FacebookEvent.logCreateGroupEvent(groupId, groupName, intro, description);
    }

    // 获取游戏好友
    public static void getFriends(GameFriendsProvider.OnGameFriendsListener listener) {
        GameFriendsProvider.getFriends(listener);
    }

    // 获取游戏好友，不包括头像
    public static void getFriendsNoPicture(GameFriendsProvider.OnGameFriendsListener listener) {
        GameFriendsProvider.getFriendsNoPicture(listener);
    }
    //endregion facebook

    public static void startVerifyActivity() {
    }

    public static void isRealNameVerification() {
    }

    public static void getVerificationInfo(IsVerificationResultListener listener) {
    }

    public static void setVerificationResultListener(VerificationResultListener verificationResultListener) {
    }

    public static void thirdVerificationInfo(int type) {
    }

    public static void setThirdVerificationResultListener(ThirdVerificationResultListener completeCallback) {
    }

    public static void setIsVerificationResultListener(IsVerificationResultListener listener) {
    }


    public static void restartApp() {
        TrackSDK.restartApp();
    }

    //修改悬浮球位置
    public static void setFloatViewLocation(int position) {
        TrackSDK.setFloatViewLocation(position);
    }

    //修改悬浮球位置
    public static void setFloatViewLocation(
            int position, int currentPositionX, int currentPositionY) {
        TrackSDK.setFloatViewLocation(position, currentPositionX, currentPositionY);
    }

    //region google payservice
    private static boolean isInitGooglePay = false;
    /**
     * Set by initGooglePay and read at purchase time. get() returns null once the activity has
     * been collected, and that null is then handed to showPayDialog or launchBillingFlow.
     */
    private static WeakReference<Activity> currentActivity;
    /**
     * Created in initGooglePay. A null value makes launchPurchase fall back to TrackSDK, and makes
     * handleThirdPay skip the Google branch.
     */
    private static GooglePayDialog payTypeManager;
    public static void setCreateOrderListener(CreateOrderListener listener) {
        sCreateOrderListener = listener;
    }

    /**
     * With the Google flow set up, the pay-type dialog is shown on the main thread, and ordering
     * continues in mPayListenerClick after the user picks a type. Otherwise the purchase goes
     * straight to TrackSDK.launchPurchase with the same arguments.
     */
    public static void launchPurchase(
            final String accessToken,
            final String openId,
            final String cpOrderId,
            final int price,
            final String iapId,
            final int serverId,
            final String goodsName,
            final String currency,
            final String roleId,
            final int productType,
            final int amount,
            final int agentId,
            final String productDesc,
            final String extraInfo
    ) {
        // Both conditions are needed: the flag is set in initGooglePay before the dialog is built,
        // so checking only the flag could reach a null payTypeManager.
        if (isInitGooglePay && payTypeManager != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs later on the main looper, so currentActivity is read when the Runnable
                    // executes, not when launchPurchase was called.
                    payTypeManager.showPayDialog(
                            currentActivity.get(),
                            accessToken,
                            openId,
                            cpOrderId,
                            price,
                            iapId,
                            serverId,
                            goodsName,
                            currency,
                            roleId,
                            productType,
                            amount,
                            agentId,
                            productDesc,
                            extraInfo
                    );
                }
            });
        } else {
            TrackSDK.launchPurchase(
                    accessToken,
                    openId,
                    cpOrderId,
                    price,
                    iapId,
                    serverId,
                    goodsName,
                    currency,
                    roleId,
                    productType,
                    amount,
                    agentId,
                    productDesc,
                    extraInfo
            );
        }
    }
    // 1: Google 支付；5: Travellet 支付
    private static int curPayType = 1;
    /**
     * Created in initGooglePay. Used only in handleThirdPay when curPayType is 5.
     */
    private static TravelletPay travelletPayHelper;
    /**
     * Callback from the pay-type dialog. A selection stores the type and creates the order through
     * TrackSDK, passing payMode where launchPurchase passes productDesc. A failure or dismissal is
     * reported to sPayListener as a cancel.
     */
    private static GooglePayDialog.PayListener2 mPayListenerClick = new GooglePayDialog.PayListener2() {
        @Override
        public void onPaySelected(int payType, String accessToken, String openId, String cpOrderId,
                                  final int price, final String iapId,
                                  final int serverId, final String goodsName, final String currency,
                                  final String roleId, final int productType, final int amount, final int agentId,
                                  final String payMode, final String extraInfo) {
            // Must be stored before the order is created, because handleThirdPay reads curPayType
            // when the order result arrives. It stays set until the next selection.
            curPayType = payType;
            TrackSDK.launchPurchase(accessToken, openId, cpOrderId, price,
                    iapId, serverId, goodsName, currency, roleId,
                    productType, amount, agentId,
                    payMode, extraInfo);
        }

        @Override
        public void onPayFail(String iapId, String cpOrderId) {
            if (sPayListener != null) {
                try {
                    // Saves the ids with an empty order id, since no order exists yet. For iapId
                    // "p1" and cpOrderId "c1", the cancel message is
                    // {"order_id":"","iap_id":"p1","cp_order_id":"c1","code":-1,"message":"cancel"}.
                    savePayMessage(iapId, "", cpOrderId);
                    sPayListener.onCancel(-1, getPayFailMessage(googlePayInfo != null ? googlePayInfo : new JSONObject(), "cancel"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // If saving or the listener call throws, the same cancel is sent again from
                    // here. An exception thrown this second time escapes the callback.
                    sPayListener.onCancel(-1, getPayFailMessage(googlePayInfo != null ? googlePayInfo : new JSONObject(), "cancel"));
                }
            }
        }
    };

    public static void initGooglePay(Activity context) {
        // Keeps only a weak reference to the activity. The same activity is still passed directly
        // to GoogleBillingHelper.init, GooglePayDialog and TravelletPay.
        currentActivity = new WeakReference<>(context);
        isInitGooglePay = true;
        GoogleBillingHelper.init(context, new GoogleBillingHelper.PurchaseListener() {
            @Override
            public void onPurchaseResult(String iapId, String payResult, String payMessage) {
                // Every billing result is first passed to commonPayVerify with its raw message.
                // Only a payResult of "1" then triggers queryOrder, called with the iapId 1500 ms
                // later on the main looper.
                commonPayVerify(payMessage);
                if (payResult.equals("1")) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryOrder(iapId);
                        }
                    }, 1500);
                }
            }

            @Override
            public void onPurchaseError(String payMessage) {
                if (sPayListener != null) {
                    // googlePayInfo may still be null if no order was saved. getPayFailMessage
                    // replaces a null with a new object, giving {"code":-1,"message":...}.
                    sPayListener.onFail(-1, getPayFailMessage(googlePayInfo, payMessage));

                }
            }
        });
        payTypeManager = new GooglePayDialog(context, mPayListenerClick);
        // Travellet success closes the dialog and queries the order 15000 ms later. An error
        // closes the dialog and reports onFail with the message "server fail".
        travelletPayHelper = new TravelletPay(context, new TravelletPay.TravelletCallback() {
                    @Override
                    public void onPaySuccess(final String orderId) {
                        Log.d("LogUtils", "travellet pay alreadyJump");
                        payTypeManager.dismiss();
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryOrder(orderId);
                            }
                        }, 15000);
                    }

                    @Override
                    public void onPayError(String errorMsg) {
                        payTypeManager.dismiss();
                        if (sPayListener != null) {
                            try {
                                sPayListener.onFail(-1, getPayFailMessage(googlePayInfo != null ? googlePayInfo : new JSONObject(), "server fail"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                sPayListener.onFail(-1, getPayFailMessage(googlePayInfo != null ? googlePayInfo : new JSONObject(), "server fail"));
                            }
                        }

                    }
                }
        );
        // new Handler() binds to the calling thread's looper and throws if that thread has none,
        // so initGooglePay must be called from a looper thread such as the UI thread. The billing
        // connection and pay-mode request start 3000 ms after this call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GoogleBillingHelper.startConnection();
                payTypeManager.requestPayModes();
            }
        }, 3000);
    }

    /**
     * Handles message 306, the order-creation result. In Google pay mode it decides the next step
     * from curPayType; otherwise it passes the code and message to sCreateOrderListener.
     */
    private static void handleThirdPay(Bundle data) {
        Log.i("LogUtils", "create order result");
        int payCode = data.getInt(THIRD_PAY_CODE);
        String payMessage = data.getString(THIRD_PAY_MESSAGE);
        // All three objects are set together in initGooglePay. The return at the end of this block
        // means sCreateOrderListener never hears of orders placed in this mode.
        if (isInitGooglePay && payTypeManager != null && travelletPayHelper != null) {
            if (payCode == SUCCESS) {
                // Example: with curPayType 1, the dialog closes and the order JSON goes to
                // launchGooglePay. With 5, the dialog stays open until the Travellet callback
                // closes it. Any other type closes it and reports a cancel.
                switch (curPayType) {
                    case 1: {
                        payTypeManager.dismiss();
                        launchGooglePay(payMessage);
                        break;
                    }
                    case 5: {
                        try {
                            // Missing keys read as "" from optString and 0 from optInt. Only
                            // malformed JSON reaches the catch, where the error is printed and no
                            // listener is told.
                            JSONObject json = new JSONObject(payMessage);
                            String orderId = json.optString("order_id");
                            String goodsName = json.optString("goods_name");
                            int amount = json.optInt("real_currency_amount");
                            String currencyType = json.optString("real_currency_type");
                            savePayMessage(json.optString("iap_id"), orderId, json.optString("cp_order_id"));
                            // The user id and access token come from TrackSDK.getUserInfo at this
                            // moment, together with the device string from getPhoneMessages.
                            travelletPayHelper.startPayment(getPhoneMessages(), TrackSDK.getUserInfo().getUserId(), TrackSDK.getUserInfo().getAccessToken(), orderId, goodsName, amount, currencyType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default: {
                        payTypeManager.dismiss();
                        sPayListener.onFail(-1, getPayFailMessage(googlePayInfo == null ? new JSONObject() : googlePayInfo, "cancel"));
                        break;
                    }
                }
            } else {
                payTypeManager.dismiss();
                // A non-zero payCode in Google mode closes the dialog and reports it to the pay
                // listener as a cancel, not as the order listener's onFail.
                sPayListener.onFail(-1, getPayFailMessage(googlePayInfo == null ? new JSONObject() : googlePayInfo, "cancel"));
            }
            return;
        }
        if (sCreateOrderListener == null) {
            Log.d("LogUtils", "sCreateOrderListener is null");
            return;
        }
        // Outside Google mode, the raw code and message go to the order listener unchanged. As in
        // handleThirdLogin, a missing code key reads 0 and counts as success.
        if (payCode == SUCCESS) {
            sCreateOrderListener.onSuccess(payCode, payMessage);
        } else {
            sCreateOrderListener.onFail(payCode, payMessage);
        }
    }

    /**
     * Parses the order JSON from the server, saves its ids for later failure messages, then starts
     * the billing flow. For example,
     * {"iap_id":"p1","product_type":"inapp","order_id":"o1","cp_order_id":"c1","server_id":3}
     * launches p1 with serverId 3. A missing server_id becomes 0.
     */
    public static void launchGooglePay(String googlePayMessageJson) {
        try {
            JSONObject json = new JSONObject(googlePayMessageJson);
            String iapId = json.optString("iap_id");
            String productType = json.optString("product_type");
            String orderId = json.optString("order_id");
            String cpOrderId = json.optString("cp_order_id");
            int serverId = json.optInt("server_id");
            savePayMessage(iapId, orderId, cpOrderId);
            GoogleBillingHelper.launchBillingFlow(currentActivity.get(), iapId, productType, orderId, cpOrderId, serverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids of the most recent order, replaced by each savePayMessage call. getPayFailMessage writes
     * code and message into this same object, so after a failure those keys stay in it until the
     * next save.
     */
    private static JSONObject googlePayInfo;

    /**
     * Always builds a fresh object, so fields from an earlier order or failure never carry over.
     * The returned string is ignored by every caller in this class.
     */
    private static String savePayMessage(String iapId, String orderId, String cpOrderId) {
        googlePayInfo = new JSONObject();
        try {
            googlePayInfo.put("order_id", orderId);
            googlePayInfo.put("iap_id", iapId);
            googlePayInfo.put("cp_order_id", cpOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return googlePayInfo.toString();
    }

    /**
     * Adds the fixed code -1 and the message to the given object and returns its text; the
     * argument itself is changed. Example: {"order_id":"o1","iap_id":"p1","cp_order_id":"c1"} with
     * "cancel" becomes
     * {"order_id":"o1","iap_id":"p1","cp_order_id":"c1","code":-1,"message":"cancel"}.
     */
    public static String getPayFailMessage(JSONObject googleInfo, String message) {
        if (googleInfo == null) {
            googleInfo = new JSONObject();
        }
        try {
            googleInfo.put("code", -1);
            googleInfo.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return googleInfo.toString();
    }

    //endregion google

    //region公共订单验证、查询、支付结果
    public static void commonPayVerify(String googlePayMessage)  {
        TrackSDK.commonPayVerify(googlePayMessage);
    }
    public static void queryOrder(String orderId) {
        // The second argument is always the empty string here. Both the Google and Travellet paths
        // reach TrackSDK through this method after their delays.
        TrackSDK.queryOrder(orderId, "");
    }
    public static void querySubscriptionList(String iapIdList) {
        TrackSDK.querySubscriptionList(iapIdList);
    }

    public static void setPayListener(PayListener payListener) {
        sPayListener = payListener;
    }
    /**
     * Handles message 304. pay_type 0 means success, 1 fail, -2 processing and -1 cancel, and any
     * other value is ignored. A Bundle without pay_type reads 0 and is reported as success.
     */
    private static void handlePayListener(Bundle data) {

        int payType = data.getInt("pay_type");
        int payCode = data.getInt("pay_code");
        String payMessage = data.getString("pay_message");
        if (sPayListener == null) {
            Log.d("LogUtils", "payListener is null");
            return;
        }
        switch (payType) {
            case 0:
                Log.i("LogUtils", Initialization.class.getSimpleName() + " payListener success");
                sPayListener.onSuccess(payCode, payMessage);
                break;
            case 1:
                Log.i("LogUtils", Initialization.class.getSimpleName() + " payListener fail");
                sPayListener.onFail(payCode, payMessage);
                break;
            case -2:
                Log.i("LogUtils", Initialization.class.getSimpleName() + " payListener processing");
                sPayListener.onProcessing(payCode, payMessage);
                break;
            case -1:
                Log.i("LogUtils", Initialization.class.getSimpleName() + " payListener cancel");
                sPayListener.onCancel(payCode, payMessage);
                break;
        }
    }
    public static void setSubscribeListener(SubscribeListener listener) {
        subscribeListener = listener;
    }
    /**
     * The list string is read before the null check and forwarded as is, even when the key is
     * missing and it is null.
     */
    private static void handleSubscribeListener(Bundle data) {
        String list = data.getString("subscription_list");

        if (subscribeListener == null) {
            Log.d("LogUtils", "subscribeListener is null");
            return;
        }

        subscribeListener.getSubscriptionList(list);
    }

    public static void setProductQueryListener(ProductQueryListener listener) {
        productQueryListener = listener;
    }

    /**
     * Nothing happens, and no callback comes, when there is no listener or ProductConfig.enabled
     * is false. The callback reads productQueryListener when the result arrives, so replacing the
     * listener in between sends the result to the new one.
     */
    public static void queryProductList() {
        if (productQueryListener == null) {
            Log.d("LogUtils", "productQueryListener is null");
            return;
        }
        if (ProductConfig.enabled) {
            // Key "1" holds the in-app ids and key "2" the subscription ids, and empty lists are
            // left out. Example: in-app [a, b] with no subscription ids gives {"1": [a, b]}. Both
            // empty gives an empty map, which is still sent to queryProducts.
            Map map = new HashMap<>();
            if (ProductConfig.inAppProductIds.size() > 0) {
                map.put("1", ProductConfig.inAppProductIds);
            }
            if (ProductConfig.subsProductIds.size() > 0) {
                map.put("2", ProductConfig.subsProductIds);
            }
            GoogleBillingHelper.queryProducts(map, new GoogleBillingHelper.ProductListCallback() {
                @Override
                public void onResult(String productList) {
                    productQueryListener.getProductList(productList);
                }
            });
        }
    }

    /**
     * Returns the ProductConfig list object itself, so changes made by the caller alter the stored
     * config. Returns null when product config is disabled.
     */
    public static List<String> getProductList() {
        if (ProductConfig.enabled) {
            return ProductConfig.inAppProductIds;
        }
        return null;
    }

    public static void startUserCenter() {
        TrackSDK.startUserCenter();
    }
    public static void showFloatView() {
        TrackSDK.showFloatView();
    }
    public static void hiddenFloatView() {
        TrackSDK.hiddenFloatView();
    }
    public static void initAliyunParameter(String keyId, String keySecret, String endPoint) {
        TrackSDK.initAliyunParameter(keyId, keySecret, endPoint);
    }


    public static void sendAliyun(String accountId, String serverId, String roleName, String level, String extInfo) {
        Log.i("LogUtils", "TraceSDK sendAliyun");
        TrackSDK.sendAliyun(accountId, serverId, roleName, level, extInfo);
    }

    //获取abTest测试版本
    public static void getABTestVersion() {
        TrackSDK.getABTestVersion();
    }
    //设置abTest版本监听器
    public static void setABTestLoadListener(ABTestVersionLoadListener listener) {
        abTestVersionLoadListener = listener;
    }

    /**
     * 回调abTest版本结果
     *
     * @param data bundle
     */
    private static void handleABTestVersion(Bundle data) {
        // The listener is checked before the Bundle is read. Without one, the A/B test result is
        // dropped with only a log line.
        if (abTestVersionLoadListener == null) {
            Log.d("LogUtils", "sAbTestVersionLoadListener is null");
            return;
        }
        String jsonData = data.getString("abtest_version_result");
        abTestVersionLoadListener.getABTestVersionCallBack(jsonData);
    }


    /**
     * 上传appsFlyerId
     *
     * @param appsFlyerId AF生成的id
     */
    public static void uploadAppsFlyerId(String appsFlyerId) {
        Log.i("LogUtils", "TraceSDK uploadAppsFlyerId");
        TrackSDK.uploadAppsFlyerId(appsFlyerId);
    }
}
