/*
 * Connects calls from the game engine layer to the native SDKs. Each method either forwards to a
 * shared singleton helper (user center, map, push, tracking, customer service, billing start-up)
 * or casts the held Activity to MainActivity and calls it there, so that Activity must be a
 * MainActivity. Login and logout choose the user-center route or the billing start-up route from
 * BillStartUp.isBradedex and the "single" and "channel_type" config values. Payments require
 * MainActivity.isLoginSuccess and store the amount in mRealCurrencyAmount. Then, on the UI thread,
 * the "lib_billing_reflex_class_name" config chooses the purchase path. A static logining flag is
 * raised by showLogin and cleared by loginFinish.
 */
package com.braletor.unityCall;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.braletor.activity.MainActivity;
import com.braletor.contract.CaptureScreenListener;
import com.braletor.engine_common.SdkImpl.AppFlyerImpl;
import com.braletor.engine_common.SdkImpl.CssImpl;
import com.braletor.engine_common.SdkImpl.FacebookEventImpl;
import com.braletor.engine_common.SdkImpl.FirebaseAnalyticsImpl;
import com.braletor.engine_common.SdkImpl.MapImpl;
import com.braletor.engine_common.SdkImpl.O7SdkImpl;
import com.braletor.engine_common.SdkImpl.PushImpl;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.listener.ICustomServiceListener;
import com.braletor.engine_common.parameter.CssParameter;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.engine_common.utils.SdkConfig;
import com.braletor.lib_billing.common.BillStartUp;
import com.braletor.utils.SpUtils;
import com.braletor.utils.TrackSdkConfig;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** 统一处理cs层call(activity)级别的unity call */

public class UnityCallImpl implements IUnityCall {

    // 支付金额，在launchPay、paySuccess等调用时记录
    private int mRealCurrencyAmount = 0;

    /**
     * Receives the outcome of getCaptureCompleted. It stays null until setCaptureScreenListener is
     * called, and while it is null, capture results are not reported anywhere.
     */
    private CaptureScreenListener captureScreenListener;

    /**
     * The shared instance, created on the first getInstance call. It is volatile so that the
     * double-checked lock in getInstance hands other threads a fully constructed object rather
     * than a half-initialised one.
     */
    private static volatile UnityCallImpl unityCall;

    /**
     * The Activity passed on the first getInstance call. Many methods cast it to MainActivity. It
     * also supplies the UI thread, the resources, the package name and the application context
     * used below.
     */
    private Activity activity;

    /**
     * Static login-in-progress flag that belongs to the class, not to an instance. showLogin and
     * showLogin(int) set it, loginFinish clears it, and isLogining reads it.
     */
    private static boolean logining = false;

    /**
     * User-center singleton fetched once in the constructor. Most event reports, shares, sensor
     * calls, payment reports and web pages go through it.
     */
    UserCenterImpl userCenter;

    /**
     * Location helper singleton fetched in the constructor. Only startLocation and stopLocation
     * use it.
     */
    private MapImpl mMapImpl;

    /**
     * Push helper singleton fetched in the constructor. It serves initPush, registerPush and the
     * local-notification methods.
     */
    private PushImpl mPushImpl;

    /**
     * Event helper singleton fetched in the constructor. Only o7AddEvent and o7AddEventPoint use
     * it.
     */
    private O7SdkImpl mO7SdkImpl;

    /**
     * Only stores the Activity and looks up the four helper singletons. No SDK is started or
     * configured here; that happens through the later init and listener calls.
     */
    public UnityCallImpl(Activity activity) {
        LogUtils.d("UnityCallImpl--init");
        this.activity = activity;
        userCenter = UserCenterImpl.getInstance();
        mMapImpl = MapImpl.getInstance();
        mPushImpl = PushImpl.getInstance();
        mO7SdkImpl = O7SdkImpl.getInstance();
    }

    /** 获得UnityCallImpl实例 */
    public static UnityCallImpl getInstance(Activity activity) {
        // Double-checked locking. The unlocked null test keeps later calls free of the lock, and
        // the second test inside the lock stops two racing threads from each building an instance.
        // Once an instance exists, the activity argument of later calls is ignored, so the first
        // Activity stays bound.
        if (unityCall == null) {
            synchronized (UnityCallImpl.class) {
                if (unityCall == null) {
                    unityCall = new UnityCallImpl(activity);
                }
            }
        }
        // Returns the same object on every call after the first.
        return unityCall;
    }

    /**
     * Returns the last amount recorded by a payment call. It is 0 until one of them runs.
     */
    public int getRealCurrencyAmount() {
        return mRealCurrencyAmount;
    }

    /**
     * Overwrites rather than adds. launchPay, launchPurchase, paySuccess and showPay each replace
     * the value, so a launch with 600 followed by paySuccess with 300 leaves 300.
     */
    public void setRealCurrencyAmount(int amount) {
        mRealCurrencyAmount = amount;
    }

    /**
     * A later call replaces the earlier listener. Passing null stops getCaptureCompleted from
     * reporting either outcome.
     */
    public void setCaptureScreenListener(CaptureScreenListener captureScreenListener) {
        this.captureScreenListener = captureScreenListener;
    }

    /**
     * Returns true from a showLogin call until loginFinish runs. Within this class, nothing else
     * lowers the flag after a failed or cancelled login.
     */
    public static boolean isLogining() {
        return logining;
    }

    /**
     * Static, and the only place in this class that sets logining back to false.
     */
    public static void loginFinish() {
        logining = false;
    }

    /** 初始化SDK */
    @Override
    public void setLoaderListener() {
        // Delegates to MainActivity. Like every cast to MainActivity in this class, it throws
        // ClassCastException if the bound Activity is of another type.
        LogUtils.d("UnityCallImpl--setLoaderListener");
        ((MainActivity) activity).setLoaderListener();
    }

    /** 设置登录监听 */
    @Override
    public void setLoginListener() {
        // Registers the login callbacks on MainActivity. The login result itself arrives through
        // those callbacks, not through showLogin.
        LogUtils.d("UnityCallImpl--setLoginListener");
        ((MainActivity) activity).setLoginListener();
    }

    /** 调出登录界面 */
    @Override
    public void showLogin() {
        // The flag is raised before any branch runs, so isLogining reports true even if the chosen
        // SDK never calls back.
        LogUtils.d("UnityCallImpl--showLogin");
        logining = true;
        // BillStartUp.isBradedex or "single" equal to "1" selects the user-center login. Otherwise
        // a "channel_type" of "1" also selects it, and any other value uses BillStartUp with login
        // type 1 and records event 180.
        String single = TrackSdkConfig.getInstance().get("single");
        if(BillStartUp.isBradedex || "1".equals(single)){
            userCenter.showLogin(activity);
            // Runs only when the "set_restart" config is exactly "0"; a missing key does not
            // match. MainActivity.setRestart is then posted 1000 ms after the login screen is
            // requested. new Handler() binds to the calling thread's Looper, so this branch needs
            // a thread that has one, such as the UI thread.
            if ("0".equals(SdkConfig.getInstance().getKey("set_restart"))) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) activity).setRestart();
                    }
                },1000);
            }
        }else{
            LogUtils.d("BillStartUp--showLogin");
            // A "channel_type" of "1" sends the login through the user center even when neither
            // isBradedex nor "single" matched.
            if("1".equals(TrackSdkConfig.getInstance().get("channel_type"))){
                userCenter.showLogin(activity);
            }else{
                // A plain platform login is a guest login.
                ((MainActivity)activity).mLoginType = 1;
                BillStartUp.showLogin();
                // Event 180 carries whole seconds. For example, currentTimeMillis 1234567890123
                // divided by 1000 gives 1234567890, because long division drops the remainder.
                userCenter.customizeEvent(180, System.currentTimeMillis()/1000);
            }
        }
    }

    /** 调出登录界面 */
    @Override
    public void showLogin(int loginType) {
        // Same routing as showLogin(), except that the caller's loginType reaches
        // MainActivity.mLoginType and BillStartUp, and no delayed restart is scheduled on the
        // user-center branch.
        logining = true;
        String single = TrackSdkConfig.getInstance().get("single");
        if(BillStartUp.isBradedex || "1".equals(single)){
            userCenter.showLogin(activity);
        }else {
            LogUtils.d("BillStartUp--showLogin");
            if("1".equals(TrackSdkConfig.getInstance().get("channel_type"))){
                userCenter.showLogin(activity);
            }else{
                ((MainActivity)activity).mLoginType = loginType;
                // The type is stored on MainActivity first and then passed to BillStartUp, so both
                // sides hold the same value when the login result comes back.
                BillStartUp.showLogin(loginType);
                userCenter.customizeEvent(180, System.currentTimeMillis()/1000);
            }
        }

    }

    @Override
    public void bindLoginType(int loginType) {
        // Writes MainActivity.mLoginType before BillStartUp.bindLoginType, matching the order used
        // by showLogin(int).
        LogUtils.d("BillStartUp--bindLoginType:" + loginType);
        ((MainActivity)activity).mLoginType = loginType;
        BillStartUp.bindLoginType(loginType);
    }

    /** 调出权限申请界面 */
    @Override
    public void showPermissions() {
        LogUtils.d("UnityCallImpl--showPermissions");
        // Passes the Activity because the permission screen is shown from it.
        userCenter.showPermissions(activity);
    }

    /** 获取手机信息 */
    @Override
    public String getPhoneMessages() {
        LogUtils.d("UnityCallImpl--getPhoneMessages");
        // Returns the user center's string as it is. No parsing or caching happens here.
        return userCenter.getPhoneMessages();
    }

    /**  SDK 注销 */
    @Override
    public void logout() {
        LogUtils.d("UnityCallImpl--logout");
        // Uses the same isBradedex/"single" test as showLogin. On that branch the user center logs
        // out; on every other branch BillStartUp.logout runs.
        String single = TrackSdkConfig.getInstance().get("single");
        if(BillStartUp.isBradedex || "1".equals(single)){
            userCenter.logout();
        }else{
            LogUtils.d("BillStartUp--logout");
            BillStartUp.logout();
        }
    }

    /** 判断是否可以注销 */
    @Override
    public boolean checkCanLogout() {
        // Reads a static flag owned by BillStartUp without making any call, so the answer is
        // whatever value that flag last held.
        return BillStartUp.isCanLogout;
    }

    /** 获取刘海屏信息 */
    @Override
    public String getPhoneNotchInfo() {
        LogUtils.d("UnityCallImpl--getPhoneNotchInfo");
        // Returns the user center's notch description string unchanged.
        return userCenter.getPhoneNotchInfo();
    }

    /** 自定义事件 */
    @Override
    public void stepStart(int accountId, String roleCode, int roleLevel) {
        LogUtils.d("UnityCallImpl--stepStart");
        // Forwards the account, role code and level unchanged. stepEnd below uses the same three
        // arguments.
        userCenter.stepStart(accountId, roleCode, roleLevel);
    }

    /** 自定义事件 */
    @Override
    public void stepEnd(int accountId, String roleCode, int roleLevel) {
        LogUtils.d("UnityCallImpl--stepEnd");
        // Forwards the same three arguments as stepStart, in the same order.
        userCenter.stepEnd(accountId, roleCode, roleLevel);
    }

    @Override
    public void accountAuthToGameTime() {
        LogUtils.d("UnityCallImpl--accountAuthToGameTime");
        // Takes no arguments, so any timing data must already be held by the user center.
        userCenter.accountAuthToGameTime();
    }


    /** 自定义事件 */
    @Override
    public void roleLogin(int accountId, String roleCode, String roleName, int roleLevel, int roleVipLevel,
                          int zoneId, int strength, int currency, int classId, int ladder, String className,
                          int roleType) {
        LogUtils.d("UnityCallImpl--roleLogin");
        // Forwards all twelve role fields unchanged and in the same order. The roleRegister method
        // below does the same.
        userCenter.roleLogin(accountId, roleCode, roleName, roleLevel, roleVipLevel, zoneId, strength, currency,
                classId, ladder, className, roleType);
    }

    /** 自定义事件 */
    @Override
    public void roleRegister(int accountId, String roleCode, String roleName, int roleLevel, int roleVipLevel,
                             int zoneId, int strength, int currency, int classId, int ladder, String className,
                             int roleType) {
        LogUtils.d("UnityCallImpl--roleRegister");
        // Same twelve fields as roleLogin, sent as a registration.
        userCenter.roleRegister(accountId, roleCode, roleName, roleLevel, roleVipLevel, zoneId, strength, currency,
                classId, ladder, className, roleType);
    }

    /** 自定义事件 */
    @Override
    public void taskStart(int taskId, String taskName, int taskGroup, int taskClass, int taskLevel) {
        LogUtils.d("UnityCallImpl--taskStart");

        // The task start, processing and finish methods pass the task fields straight through.
        // taskProcessing adds a step value.
        userCenter.taskStart(taskId, taskName, taskGroup, taskClass, taskLevel);
    }

    /** 自定义事件 */
    @Override
    public void taskProcessing(int taskId, String taskName, int taskGroup, int taskClass, int taskLevel, int step) {
        LogUtils.d("UnityCallImpl--taskProcessing");

        // step is forwarded as given, with no range check here.
        userCenter.taskProcessing(taskId, taskName, taskGroup, taskClass, taskLevel, step);
    }

    /** 自定义事件 */
    @Override
    public void taskFinish(int taskId, String taskName, int taskGroup, int taskClass, int taskLevel) {
        LogUtils.d("UnityCallImpl--taskFinish");

        // Forwards the same five task fields as taskStart.
        userCenter.taskFinish(taskId, taskName, taskGroup, taskClass, taskLevel);
    }

    /** 初始化支付 */
    @Override
    public void initPay(int serverId, String accessToken, int accountType, String accountName, String openId) {
        LogUtils.d("UnityCallImpl--initPay");

        // runOnUiThread executes at once when already on the UI thread and otherwise queues the
        // work. In the queued case initPay returns before BillStartUp.initGooglePay has run. The
        // anonymous Runnable captures the parameters, which Java requires to be effectively final.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillStartUp.initGooglePay(serverId, accessToken, accountType, accountName, openId);
            }
        });

    }

    /** 设置支付的监听--必接 */
    @Override
    public void setPayListener() {
        LogUtils.d("UnityCallImpl--setPayListener");
        ((MainActivity) activity).setPayListener();
    }

    /** 启动支付 */
    @Override
    @Deprecated
    public void launchPay(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount,
                          String realCurrencyType, int serverId, String roleId, String cpOpenId, String roleName,
                          int roleLevel, int vipLevel, String paymentType) {
        // Without a completed login the purchase is dropped, not queued. The login screen opens,
        // and the caller must launch the purchase again afterwards.
        if (!((MainActivity) activity).isLoginSuccess) {
            showLogin();
            return;
        }
        // The amount is recorded before the UI-thread hop, so getRealCurrencyAmount already
        // returns it while the buy is still pending.
        setRealCurrencyAmount(realCurrencyAmount);
        LogUtils.d("UnityCallImpl--launchPay");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the twelve values straight to BillStartUp.buy. Unlike the newer
                // overloads, no config value chooses the purchase path.
                BillStartUp.buy(iapId, cpOrderId, extraParams, realCurrencyAmount, realCurrencyType, serverId,
                        roleId, cpOpenId, roleName, roleLevel, vipLevel, paymentType);
            }
        });
    }

    /**
     * 启动支付
     * <p>
     * 需要额外增加一个参数：角色创建时间
     */
    @Override
    public void launchPay(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount,
                          String realCurrencyType, int serverId, String roleId, String cpOpenId, String roleName,
                          int roleCreateTime, int roleLevel, int vipLevel, String paymentType, String goodsName) {
        // Same login gate as the deprecated overload. A caller without a login gets the login
        // screen and no purchase.
        if (!((MainActivity) activity).isLoginSuccess) {
            showLogin();
            return;
        }
        setRealCurrencyAmount(realCurrencyAmount);
        LogUtils.d("UnityCallImpl--new--launchPay");
        // When "is_open_fake_charge" is exactly "1", no billing SDK is touched.
        // MainActivity.sendFakeChargeResult receives a JSON object holding iap_id and an order_id
        // equal to currentTimeMillis, a long such as 1234567890123.
        String isFakeCharge = TrackSdkConfig.getInstance().get("is_open_fake_charge");
        if (!TextUtils.isEmpty(isFakeCharge) && isFakeCharge.equals("1")) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("iap_id", iapId);
                jsonObject.put("order_id", System.currentTimeMillis());
                ((MainActivity) activity).sendFakeChargeResult(jsonObject.toString());
            } catch (JSONException e) {
                // A JSONException is only printed, so in that case no fake result reaches
                // MainActivity.
                e.printStackTrace();
            }
        }else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty or missing billing class name makes the Runnable do nothing. No
                    // purchase starts and this method issues no callback.
                    String billingClassName = TrackSdkConfig.getInstance().get("lib_billing_reflex_class_name");
                    if (!TextUtils.isEmpty(billingClassName)) {
                        // "BlackPurchaseManager" routes to the user-center purchase, which takes
                        // neither cpOpenId nor paymentType. Every other non-empty value goes to
                        // this class's fourteen-argument launchPurchase, which builds JSON for
                        // BillStartUp.buy.
                        if (billingClassName.equals("BlackPurchaseManager")) {
                            LogUtils.d("user center pay");
                            userCenter.launchPurchase(iapId, cpOrderId, extraParams, realCurrencyAmount,
                                    realCurrencyType, serverId, roleId, roleName, roleCreateTime, roleLevel,
                                    vipLevel, goodsName);
                        }else{
                            LogUtils.d("third party channel pay ");
                            launchPurchase(iapId, cpOrderId, extraParams, realCurrencyAmount, realCurrencyType,
                                    serverId, roleId, cpOpenId, roleName, roleCreateTime, roleLevel, vipLevel,
                                    paymentType, goodsName);
                        }
                    }
                }
            });
        }
    }

    /**
     * 启动支付
     * <p>
     * 需要额外增加一个参数：角色创建时间
     */
    @Override
    public void launchPay(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount,
                          String realCurrencyType, int serverId, String roleId, String cpOpenId, String roleName,
                          int roleCreateTime, int roleLevel, int vipLevel, String goodsName) {
        // Same login gate and class-name routing as the fourteen-argument overload, but without
        // the fake-charge switch and without paymentType.
        if (!((MainActivity) activity).isLoginSuccess) {
            showLogin();
            return;
        }
        setRealCurrencyAmount(realCurrencyAmount);
        LogUtils.d("UnityCallImpl--new--launchPay");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Like the overload above, this reads the config inside the Runnable, on the UI
                // thread, at the moment the purchase runs.
                String billingClassName = TrackSdkConfig.getInstance().get("lib_billing_reflex_class_name");
                if (!TextUtils.isEmpty(billingClassName)) {
                    if (billingClassName.equals("BlackPurchaseManager")) {
                        LogUtils.d("user center pay");
                        userCenter.launchPurchase(iapId, cpOrderId, extraParams, realCurrencyAmount,
                                realCurrencyType, serverId, roleId, roleName, roleCreateTime, roleLevel, vipLevel,
                                goodsName);
                    }else{
                        LogUtils.d("third party channel pay ");
                        // Registers the create-order listener on MainActivity before the JSON
                        // purchase is built and sent.
                        setCreateOrderListener();
                        launchPurchase(iapId, cpOrderId, extraParams, realCurrencyAmount, realCurrencyType,
                                serverId, roleId, cpOpenId, roleName, roleCreateTime, roleLevel, vipLevel,
                                goodsName);
                    }
                }
            }
        });
    }

    /** 支付请求 */
    @Override
    public void payRequest(int accountId, String serverId, int gamePlatformId, int pCurrency, int pDollar,
                           String sdkAccount, int userLevel, String gameUid, String gameAccount, String productId,
                           int isSubscription) {
        // Forwards the eleven values unchanged. Nothing is recorded in mRealCurrencyAmount here.
        LogUtils.d("UnityCallImpl--unityPayRequest");

        userCenter.payRequest(accountId, serverId, gamePlatformId, pCurrency, pDollar, sdkAccount, userLevel,
                gameUid, gameAccount, productId, isSubscription);
    }

    /** 支付成功 */
    @Override
    public void paySuccess(int accountId, String serverId, int gamePlatformId, int pCurrency, int pDollar,
                         String sdkAccount, int amount, String gameUid, String gameAccount, String productId,
                         int isSubscription) {
        LogUtils.d("UnityCallImpl--paySuccess");
        // Replaces the stored amount with the amount the success report carries.
        setRealCurrencyAmount(amount);
        userCenter.paySuccess(accountId, serverId, gamePlatformId, pCurrency, pDollar, sdkAccount, amount,
                gameUid, gameAccount, productId, isSubscription);
    }

    /** 支付失败 */
    @Override
    public void payFail(int accountId, String serverId, int gamePlatformId, int pCurrency, int pDollar,
                        String sdkAccount, int userLevel, String gameUid, String gameAccount, String productId,
                        int isSubscription) {
        // Only forwards the values. Unlike the other payment reports, it neither logs nor records
        // an amount.
        userCenter.payFail(accountId, serverId, gamePlatformId, pCurrency, pDollar, sdkAccount, userLevel,
                gameUid, gameAccount, productId, isSubscription);
    }

    /** 支付取消 */
    @Override
    public void payCancel(int accountId, String serverId, int gamePlatformId, int pCurrency, int pDollar,
                          String sdkAccount, int userLevel, String gameUid, String gameAccount, String productId,
                          int isSubscription) {
        LogUtils.d("UnityCallImpl--payCancel");
        // Forwards the cancel report unchanged. The stored amount keeps its earlier value.
        userCenter.payCancel(accountId, serverId, gamePlatformId, pCurrency, pDollar, sdkAccount, userLevel,
                gameUid, gameAccount, productId, isSubscription);
    }

    /** 自定义事件 */
    @Override
    public void alterCurrency(int accountId, String serverId, String gameUid, int goldCointsChanged,
                              String goldCointsChangedReason, int goldCoinsAfterChanged, int pointsChanged,
                              int pointsChangedReason, int pointsAfterChanged, int diamondChanged,
                              String diamondChangedReason, int diamondAfterChanged, String actionName) {
        LogUtils.d("UnityCallImpl--alterCurrency");

        // Passes all thirteen currency-change values in the order received.
        userCenter.alterCurrency(accountId, serverId, gameUid, goldCointsChanged, goldCointsChangedReason,
                goldCoinsAfterChanged, pointsChanged, pointsChangedReason, pointsAfterChanged, diamondChanged,
                diamondChangedReason, diamondAfterChanged, actionName);
    }

    /** 发送崩溃日志 */
    @Override
    public void postCrashLog(String log) {
        LogUtils.d("UnityCallImpl--postCrashLog");

        // The log text goes to the user center unchanged.
        userCenter.postCrashLog(log);
    }

    /** 发送错误日志 */
    @Override
    public void postErrorLog(String log) {
        LogUtils.d("UnityCallImpl--postErrorLog");
        // The full error text is also written at info level before it is forwarded.
        LogUtils.i("Error Log : "+log);

        userCenter.postErrorLog(log);
    }

    /** 关注或绑定客服 */
    @Override
    public void operateFinal(int operateId, String operateUrl) {
        LogUtils.d("UnityCallImpl--operateFinal");

        // Forwards the operation id and URL unchanged.
        userCenter.operateFinal(operateId, operateUrl);
    }

    /** 打开H5展示网页 */
    @Override
    public void goToWeb(String webUrl, int webCode) {
        LogUtils.d("UnityCallImpl--goToWeb");

        // The caller's webCode is forwarded as given.
        userCenter.goToWeb(webUrl, webCode);
    }

    /** 打开H5展示网页 */
    @Override
    @Deprecated
    public void goToWeb(String webUrl) {
        LogUtils.d("UnityCallImpl--goToWeb");

        // The one-argument form always passes web code 100 to the user center.
        userCenter.goToWeb(webUrl, 100);
    }

    /** 自定义事件--渠道需要提供事件id */
    @Override
    public void customizeEvent(int eventID) {
        LogUtils.d("UnityCallImpl--customizeEvent");
        // IDs 142, 143, 144 and 145 go to adCustomizeEvent instead of the user center's general
        // customizeEvent. Whichever route runs, the ID is broadcast afterwards.
        if (eventID == 142 || eventID == 143 || eventID == 144 || eventID == 145) {
            adCustomizeEvent(eventID);
        } else {
            userCenter.customizeEvent(eventID);
        }

        // The event is posted on EventBus code 1012 as a JSON object; for example, eventID 50
        // produces {"event_id":50}. A JSONException only skips this broadcast, because the SDK
        // call has already happened.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event_id", eventID);
            EventBus.getInstance().postEvent(1012, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 自定义事件--渠道需要提供事件id */
    @Override
    public void customizeEvent(int eventID, String data) {
        LogUtils.d("UnityCallImpl--customizeEvent: " );
        // Uses the same 142 to 145 split as the single-argument form, with data forwarded
        // unchanged.
        if (eventID == 142 || eventID == 143 || eventID == 144 || eventID == 145) {
            adCustomizeEvent(eventID, data);
        } else {
            userCenter.customizeEvent(eventID, data);
        }

        try {
            // data must be a JSON object string. With ID 7 and data {"a":1} the bus receives
            // {"a":1,"event_id":7}, and an event_id key already in data is overwritten. Data that
            // cannot be parsed is printed and only suppresses the broadcast.
            JSONObject jsonObject = new JSONObject(data);
            jsonObject.put("event_id", eventID);
            EventBus.getInstance().postEvent(1012, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 广告自定义事件--渠道需要提供事件id */
    @Override
    public void adCustomizeEvent(int eventID) {
        LogUtils.d("UnityCallImpl--adCustomizeEvent");
        // Reached directly or through customizeEvent for IDs 142 to 145.
        userCenter.adCustomizeEvent(eventID);
    }

    /** 广告自定义事件--渠道需要提供事件id */
    @Override
    public void adCustomizeEvent(int eventID, String data) {
        LogUtils.d("UnityCallImpl--adCustomizeEvent");
        // Data is forwarded as received. Only customizeEvent parses it.
        userCenter.adCustomizeEvent(eventID, data);
    }

    /** 跳转游戏在应用商店的详情页面*/
    @Override
    public void gotoMarket() {
        LogUtils.d("UnityCallImpl--gotoMarket");
        // Opens the store page through the user center.
        userCenter.gotoMarket();
    }

    /**  设置传感器监听 */
    @Override
    public void setSensorListener() {
        ((MainActivity) activity).setSensorListener();
    }

    /** 开启重力感应 */
    @Override
    public void startGravitySensor() {
        LogUtils.d("UnityCallImpl--startGravitySensor");
        // The sensor start calls forward with no arguments. Their readings are delivered through
        // the listener set by setSensorListener.
        userCenter.startGravitySensor();
    }

    /** 开启陀螺仪感应 */
    @Override
    public void startGyroscopeSensor() {
        LogUtils.d("UnityCallImpl--startGyroscopeSensor");
        // Like startGravitySensor, this is a plain forward to the user center.
        userCenter.startGyroscopeSensor();
    }

    /** 开启手机震动 */
    @Override
    public void startVibrate(long milliseconds) {
        LogUtils.d("UnityCallImpl--startVibrate");
        // The duration in milliseconds goes through unchanged; zero or negative values are not
        // filtered here.
        userCenter.startVibrate(milliseconds);
    }

    /** 第三方启动支付 */
    @Override
    @Deprecated
    public void showPay(String productId, String goodsUid, String amount, int dollar, String currency,
                        int accountId, String serverId, String serverName, int isSubscription, int random,
                        int zoneId, String giftId) {
        LogUtils.d("UnityCallImpl--showPay");

        // Stores the integer dollar value, not the amount string, as the real currency amount.
        setRealCurrencyAmount(dollar);
        // Calls a twelve-argument user-center launchPurchase directly. There is no login check and
        // no UI-thread hop, unlike launchPay.
        userCenter.launchPurchase(productId, goodsUid, amount, dollar, currency, accountId, serverId, serverName,
                isSubscription, random, zoneId, giftId);
    }

    /** 重启游戏 */
    @Override
    public void restartApp() {
        LogUtils.d("UnityCallImpl--restartApp");
        // The restart is left entirely to the user center.
        userCenter.restartApp();
    }

/*--------------------------- 定位 -------------------------------- */

    @Override
    public void initMap() {
        ((MainActivity) activity).initMap();
    }

    /** 开始定位 */
    @Override
    public void startLocation(int locationType, boolean isInBackground, int locationmode, int locationProtocol, boolean isOnceLocation, boolean isOnceLocationLatest, boolean isMockEnable, int geoLanguage,
                              boolean isCacheEnable, boolean isLocationCacheEnable, boolean lstnerLocationCacheEnable, int httpTimeOut) {
        LogUtils.d("UnityCallImpl--startLocation");
        // All twelve location options are forwarded unchanged. initMap on MainActivity is a
        // separate call.
        mMapImpl.startLocation(locationType, isInBackground, locationmode, locationProtocol, isOnceLocation, isOnceLocationLatest, isMockEnable, geoLanguage, isCacheEnable, isLocationCacheEnable, lstnerLocationCacheEnable, httpTimeOut);
    }

    /** 停止定位 */
    @Override
    public void stopLocation() {
        LogUtils.d("UnityCallImpl--stopLocation");
        // Stops the location requests started through the map helper.
        mMapImpl.stopLocation();
    }

/*----------------------------------- 推送  --------------------------------------- */

    /** 初始化推送 */
    @Override
    public void initPush() {
        LogUtils.d("UnityCallImpl--initPush");
        // The helper receives the Activity's application context rather than the Activity itself.
        // The local-notification methods below do the same.
        mPushImpl.initPush(activity.getApplicationContext());
    }

    /** 设置监听 */
    @Override
    public void setPushListener() {
        // Registers two push listeners on MainActivity in one call.
        LogUtils.d("UnityCallImpl--setPushListener");
        ((MainActivity) activity).setPushListener();
        ((MainActivity) activity).setUMengPushListener();
    }

    /** 注册推送 */
    public void registerPush() {
        LogUtils.d("UnityCallImpl--registerPush");
        // Registration is separate from initPush.
        mPushImpl.registerPush();
    }

    /** 添加一个本地推送 */
    public void addLocalNotification(String name) {
        LogUtils.d("UnityCallImpl--addLocalNotification");
        // name is the only notification input and is forwarded as received.
        mPushImpl.addLocalNotification(activity.getApplicationContext(), name);
    }

    /** 清除所有的本地推送 */
    public void clearLocalNotifications() {
        LogUtils.d("UnityCallImpl--clearLocalNotifications");
        // Clears the local notifications through the helper using the application context.
        mPushImpl.clearLocalNotifications(activity.getApplicationContext());
    }

    /** 取消所有通知 */
    public void cancelAllNotifaction() {
        LogUtils.d("UnityCallImpl--cancelAllNotifaction");
        // Cancels the posted notifications through the push helper.
        mPushImpl.cancelAllNotifaction(activity.getApplicationContext());
    }

/*------------------------------------广告---------------------------------*/

    /** 初始化广告 */
    @Override
    public void initAd() {
        // The no-argument and typed initAd forms both end in MainActivity. Only the overload that
        // takes a type passes an ad type on.
        LogUtils.d("UnityCallImpl--initAd");
        ((MainActivity) activity).initAd();
    }

    public void initAd(String type) {
        LogUtils.d("UnityCallImpl--initAd");
        ((MainActivity) activity).initAd(type);
    }

    public boolean isOpeningAd(String type) {
        // Returns MainActivity's answer for the given type directly.
        return ((MainActivity) activity).isOpeningAd(type);
    }

    /** 预加载广告 */
    @Override
    public void fetchAd(String adType) {
        // The generic fetch, show and close calls pass the adType string through unchanged. Any
        // type-specific handling lives in MainActivity.
        LogUtils.d("UnityCallImpl--fetchAd");
        ((MainActivity) activity).fetchAd(adType);
    }

    /** 展示广告 */
    @Override
    public void showAd(String adType) {
        LogUtils.d("UnityCallImpl--showAd");
        ((MainActivity) activity).showAd(adType);
    }

    /** 关闭广告 */
    @Override
    public void closeAd(String adType) {
        LogUtils.d("UnityCallImpl--closeAd");
        ((MainActivity) activity).closeAd(adType);
    }

    /** 预加载banner广告 */
    public void fetchBannerAd() {
        // The fetchBannerAd overloads differ only in how many arguments they hand to MainActivity:
        // none, a type, a type with an app id, or those plus a maximum size.
        LogUtils.d("UnityCallImpl--fetchBanner");
        ((MainActivity) activity).fetchBannerAd();
    }

    /** 预加载banner广告 */
    public void fetchBannerAd(String adType) {
        LogUtils.d("UnityCallImpl--fetchBanner");
        ((MainActivity) activity).fetchBannerAd(adType);
    }

    /** 预加载广告 */
    public void fetchBannerAd(String adType ,String adAppId) {
        LogUtils.d("UnityCallImpl--fetchBanner");
        ((MainActivity) activity).fetchBannerAd(adType,adAppId);
    }

    /** 预加载广告 */
    public void fetchBannerAd(String adType ,String adAppId,int max_width, int max_height) {
        // The maximum width and height go through as given, with no unit conversion in this class.
        LogUtils.d("UnityCallImpl--fetchBanner");
        ((MainActivity) activity).fetchBannerAd(adType,adAppId,max_width,max_height);
    }
    /** 是否展示banner广告 */
    public void isShowBannerAd(boolean isShowBanner) {
        // The visibility toggle forwards the boolean, and the second overload also forwards an ad
        // type.
        LogUtils.d("UnityCallImpl--isShowBannerAd");
        ((MainActivity) activity).isShowBannerAd(isShowBanner);
    }

    /** 是否展示banner广告 */
    public void isShowBannerAd(boolean isShowBanner ,String adType) {
        LogUtils.d("UnityCallImpl--isShowBannerAd");
        ((MainActivity) activity).isShowBannerAd(isShowBanner, adType);
    }

    /** 展示banner广告 */
    public void showBannerAd(int x, int y, int width, int height, int anchorId) {
        // Position, size and anchor id reach MainActivity unchanged. The other showBannerAd
        // overloads pass a position code or x/y only.
        LogUtils.d("UnityCallImpl--showBannerAd");
        ((MainActivity) activity).showBannerAd(x, y, width, height, anchorId);
    }

    public void showBannerAd(int position) {
        // Single position code, forwarded as received.
        LogUtils.d("UnityCallImpl--showBannerAd");
        ((MainActivity) activity).showBannerAd(position);
    }

    /** 展示banner广告 */
    public void showBannerAd(int position, String adType) {
        LogUtils.d("UnityCallImpl--showBannerAd");
        ((MainActivity) activity).showBannerAd(position, adType);
    }

    public void showBannerAd(int x, int y) {
        // Only coordinates are passed. Size and anchor are left to MainActivity.
        LogUtils.d("UnityCallImpl--showBannerAd");
        ((MainActivity) activity).showBannerAd(x, y);
    }

    public void showBannerAd(int x, int y, String adType) {
        LogUtils.d("UnityCallImpl--showBannerAd");
        ((MainActivity) activity).showBannerAd(x, y, adType);
    }

    /** 预加载插屏广告 */
    public void fetchInterAd() {
        // The interstitial fetch and show overloads mirror the banner ones: an optional type and,
        // for fetching, an app id.
        LogUtils.d("UnityCallImpl--fetchInter");
        ((MainActivity) activity).fetchInterAd();
    }

    /** 预加载插屏广告 */
    public void fetchInterAd(String adType) {
        LogUtils.d("UnityCallImpl--fetchInter");
        ((MainActivity) activity).fetchInterAd(adType);
    }

    /** 预加载广告 */
    public void fetchInterAd(String adType ,String adAppId) {
        LogUtils.d("UnityCallImpl--fetchInter");
        ((MainActivity) activity).fetchInterAd(adType, adAppId);
    }

    /** 展示插屏广告 */
    public void showInterAd() {
        LogUtils.d("UnityCallImpl--showInterAd");
        ((MainActivity) activity).showInterAd();
    }

    /** 展示插屏广告 */
    public void showInterAd(String adType) {
        LogUtils.d("UnityCallImpl--showInterAd");
        ((MainActivity) activity).showInterAd(adType);
    }

    /** 预加载激励视频广告 */
    public void fetchRewardAd() {
        // The rewarded-ad overloads follow the same pattern as the interstitial ones.
        LogUtils.d("UnityCallImpl--fetchReward");
        ((MainActivity) activity).fetchRewardAd();
    }

    /** 预加载激励视频广告 */
    public void fetchRewardAd(String adType) {
        LogUtils.d("UnityCallImpl--fetchReward");
        ((MainActivity) activity).fetchRewardAd(adType);
    }

    /** 预加载激励视频广告 */
    public void fetchRewardAd(String adType,String adAppId) {
        LogUtils.d("UnityCallImpl--fetchReward");
        ((MainActivity) activity).fetchRewardAd(adType, adAppId);
    }

    /** 展示激励视频广告 */
    public void showRewardAd() {
        LogUtils.d("UnityCallImpl--showReward");
        ((MainActivity) activity).showRewardAd();
    }

    /** 展示激励视频广告 */
    public void showRewardAd(String adType) {
        LogUtils.d("UnityCallImpl--showReward");
        ((MainActivity) activity).showRewardAd(adType);
    }

    /** 预加载原生广告 */
    public void fetchNativeAd(String adType, String adCorner, String adAdapter) {
        // Native ads take a type, a corner and an adapter string, all forwarded unchanged.
        LogUtils.d("UnityCallImpl--fetchNativeAd");
        ((MainActivity) activity).fetchNativeAd(adType, adCorner, adAdapter);
    }

    /** 展示广告 */
    public void showNativeAd(String adType, String adCorner, String adAdapter) {
        LogUtils.d("UnityCallImpl--showNativeAd");
        ((MainActivity) activity).showNativeAd(adType, adCorner, adAdapter);
    }

    /** 控制模板原生广告显示隐藏 */
    public void isShowNativeAd(String adType, boolean isShowNative) {
        LogUtils.d("UnityCallImpl--isShowNativeAd");
        ((MainActivity) activity).isShowNativeAd(adType, isShowNative);
    }

/*-------------------------------配置-------------------------------*/
    /** 渠道通用配置获取 */
    @Override
    public String getConfigKeys() {
        LogUtils.d("UnityCallImpl--getConfigKeys");
        // Returns TrackSdkConfig's key string unchanged.
        return TrackSdkConfig.getInstance().getConfigKeys();
    }

/*-----------------分享-----------------*/

    /** 设置分享监听 */
    @Override
    public void setOnShareListener() {
        // Calls MainActivity.setForeignShareListener, which has a different name from this method.
        LogUtils.d("UnityCallImpl--setOnShareListener");
        ((MainActivity) activity).setForeignShareListener();
    }

    /** 分享内容到google平台 */
    @Override
    public void googleShare(String shareContent, String url, String callbackData) {
        LogUtils.d("UnityCallImpl--googleShare");
        // The share content, URL and callback data are passed unchanged.
        userCenter.googleShare(shareContent, url, callbackData);
    }

    /** 分享内容到facebook */
    @Override
    public void facebookShare(String shareContent, String imgUrl) {
        LogUtils.d("UnityCallImpl--facebookShare2");
        // The two facebookShare overloads differ only in whether share text accompanies the image
        // URL.
        userCenter.facebookShare(shareContent, imgUrl);
    }

    /** 分享内容到facebook */
    @Override
    public void facebookShare(String imgUrl) {
        LogUtils.d("UnityCallImpl--facebookShare1");
        userCenter.facebookShare(imgUrl);
    }

    /** 分享内容到twitter */
    @Override
    public void twitterShare(String shareContent, String type, String url) {
        LogUtils.d("UnityCallImpl--twitterShare");
        // The share type string is forwarded as given.
        userCenter.twitterShare(shareContent, type, url);
    }

    /** 获取好友列表 */
    @Override
    public void getFriendList() {
        // Results arrive through MainActivity's listeners, so this method returns nothing.
        LogUtils.d("UnityCallImpl--getFriendList");
        ((MainActivity) activity).getFriendList();
    }

/*-------------------自定义平台事件------------------------*/
    /** logAchieveLevelEvent */
    @Override
    public void logAchievedLevelEvent(String data) {
        LogUtils.d("UnityCallImpl--logAchievedLevelEvent");
        // The platform event methods pass their arguments unchanged to the matching user-center
        // methods.
        userCenter.logAchievedLevelEvent(data);
    }

    /** joinGroupEvent */
    @Override
    public void logJoinGroupEvent(String contentID, String contentType, String guid) {
        LogUtils.d("UnityCallImpl--logJoinGroupEvent");
        userCenter.logJoinGroupEvent(contentID, contentType, guid);
    }

    /** completeTutorialEvent */
    @Override
    public void logCompletedTutorialEvent(String contentID, boolean successful) {
        LogUtils.d("UnityCallImpl--logCompletedTutorialEvent");
        userCenter.logCompletedTutorialEvent(contentID, successful);
    }

    /** createGroupEvent */
    @Override
    public void logCreateGroupEvent(String guid, String accountType, String accountMemb, String contentType) {
        LogUtils.d("UnityCallImpl--logCreateGroupEvent");
        userCenter.logCreateGroupEvent(guid, accountType, accountMemb, contentType);
    }

    /** purchaseEvent */
    @Override
    public void logPurchasedEvent(String pid, int amount, String contentType, String currency, String accountId,
                                  double price) {
        LogUtils.d("UnityCallImpl--logPurchasedEvent");
        // price stays a double and amount an int, in the same order they are received.
        userCenter.logPurchasedEvent(pid, amount, contentType, currency, accountId, price);
    }


/*------------------------- 第三方登录的监听 --------------------- */
    @Override
    public void setThirdLoginListener() {
        // Registers the third-party login callbacks on MainActivity.
        LogUtils.d("UnityCallImpl--setThirdLoginListener");
        ((MainActivity) activity).setThirdLoginListener();
    }

/*------------------------- 调用并设置下单的监听 --------------------- */
    @Override
    public void setCreateOrderListener() {
        // Besides direct calls, launchPurchase and the thirteen-argument launchPay also invoke
        // this before a JSON purchase.
        LogUtils.d("UnityCallImpl--setCreateOrderListener");
        ((MainActivity) activity).setCreateOrderListener();
    }

    /** obtainSign的监听 */
    @Override
    public void setObtainSignListener() {
        // Registers the sign callbacks used by obtainSign.
        LogUtils.d("UnityCallImpl--setObtainSignListener");
        ((MainActivity) activity).setObtainSignListener();
    }

/*------------------------ 阿里云自定义事件 --------------------- */
    @Override
    public void customizeEventToALiYun(int roleCreateTime, String serverId) {
        // Forwards without logging.
        userCenter.customizeEventToALiYun(roleCreateTime, serverId);
    }


/*------------------------- 第三方账号登录 -------------------*/
    /** loginThirdAccount */
    @Override
    public void loginThirdAccount(String data) {
        LogUtils.d("UnityCallImpl--loginThirdAccount");
        // data goes to the user center as received.
        userCenter.loginThirdAccount(data);
    }

    @Override
    public void launchPurchase(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount, String realCurrencyType, int serverId, String roleId, String cpOpenId, String roleName, int roleCreateTime, int roleLevel, int vipLevel, String paymentType, String goodsName) {
        // Logs paymentType next to the method name.
        LogUtils.d("UnityCallImpl--launchPurchase--paymentType" + paymentType);
        // The amount and the create-order listener are both set before BillStartUp.buy is called.
        setRealCurrencyAmount(realCurrencyAmount);
        setCreateOrderListener();

        try {
            // The thirteen fields go into one JSON object; for example, amount 600 and serverId 3
            // appear as numbers, {"realCurrencyAmount":600,"serverId":3,...}. With org.json, a
            // null String value makes put drop that key.
            JSONObject json = new JSONObject();
            json.put("iapId", iapId);
            json.put("cpOrderId", cpOrderId);
            json.put("extraParams", extraParams);
            json.put("realCurrencyAmount", realCurrencyAmount);
            json.put("realCurrencyType", realCurrencyType);
            json.put("serverId", serverId);
            json.put("roleId", roleId);
            json.put("cpOpenId", cpOpenId);
            json.put("roleName", roleName);
            json.put("roleCreateTime", roleCreateTime);
            json.put("roleLevel", roleLevel);
            json.put("vipLevel", vipLevel);
            json.put("goodsName", goodsName);

            BillStartUp.buy(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void launchPurchase(String orderId) {
        LogUtils.d("UnityCallImpl--launchPurchase");
        // The order id is forwarded to the user center's purchase, bypassing BillStartUp.
        userCenter.launchPurchase(orderId);
    }

    @Override
    public void launchPurchase(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount, String realCurrencyType, int serverId, String roleId, String cpOpenId, String roleName, int roleCreateTime, int roleLevel, int vipLevel, String goodsName) {
        // Same steps as the fourteen-argument form: record the amount, register the listener, then
        // send the same thirteen JSON fields.
        LogUtils.d("UnityCallImpl--launchPurchase");
        setRealCurrencyAmount(realCurrencyAmount);
        setCreateOrderListener();

        try {
            JSONObject json = new JSONObject();
            json.put("iapId", iapId);
            json.put("cpOrderId", cpOrderId);
            json.put("extraParams", extraParams);
            json.put("realCurrencyAmount", realCurrencyAmount);
            json.put("realCurrencyType", realCurrencyType);
            json.put("serverId", serverId);
            json.put("roleId", roleId);
            json.put("cpOpenId", cpOpenId);
            json.put("roleName", roleName);
            json.put("roleCreateTime", roleCreateTime);
            json.put("roleLevel", roleLevel);
            json.put("vipLevel", vipLevel);
            json.put("goodsName", goodsName);

            // BillStartUp.buy receives the whole order as one JSON string.
            BillStartUp.buy(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * 调起接口userCenter.obtainSign
 */
    @Override
    public void obtainSign(String resId, String resData) {
        LogUtils.d("UnityCallImpl--obtainSign");
        // Forwards the id and data for signing. The result comes back through the listener set by
        // setObtainSignListener.
        userCenter.obtainSign(resId, resData);
    }

    /**
     * 调起接口userCenter.queryOrder
  */
    @Override
    public void queryOrder(String data) {
        LogUtils.d("UnityCallImpl--queryOrder");
        // The query data string goes through unchanged.
        userCenter.queryOrder(data);
    }

    /** commonPayVerify */
    @Override
    public void commonPayVerify(String data) {
        LogUtils.d("UnityCallImpl--commonPayVerify");
        // Verification data is passed as received.
        userCenter.commonPayVerify(data);
    }

    /** 续期充值 */
    @Override
    public void renewPostCommonPayVerify(String data) {
        LogUtils.d("UnityCallImpl--renewPostCommonPayVerify");
        // Forwards renewal verification data to the user center.
        userCenter.renewPostCommonPayVerify(data);
    }

/*------------------------- 获取截屏完成 --------------------*/
    @Override
    public void getCaptureCompleted(String capturePath) {
        LogUtils.d("UnityCallImpl--getCaptureCompleted:" );
        // Success means only that the path exists on disk; what the file holds is not checked.
        // With no listener set, neither outcome is reported.
        File captureFile = new File(capturePath);
        if (captureScreenListener != null) {
            if (!captureFile.exists()) {
                captureScreenListener.onGetCaptureScreenFail(capturePath);
            } else {
                captureScreenListener.onGetCaptureScreenSucceed(capturePath);
            }
        }
    }

    /** 设置相册回调监听 */
    @Override
    public void setPhotoAlbumListener() {
        // Registers the album result callbacks on MainActivity.
        LogUtils.d("UnityCallImpl--setPhotoAlbumListener");
        ((MainActivity) activity).setPhotoAlbumListener();
    }

    /** 打开相册 */
    @Override
    public void jumpPhotoAlbum() {
        LogUtils.d("UnityCallImpl--jumpPhotoAlbum");
        // Opens the album with whatever crop settings MainActivity already holds.
        userCenter.jumpPhotoAlbum();
    }

    /** 打开相册 */
    @Override
    public void jumpPhotoAlbum(int cropWidth, int cropHeight) {
        // The crop rectangle is stored on MainActivity before the album is opened.
        LogUtils.d("UnityCallImpl--jumpPhotoAlbum -- width:" + cropWidth + "-- height" +

                cropHeight);
        ((MainActivity) activity).initCropRect(cropWidth, cropHeight);
        userCenter.jumpPhotoAlbum();
    }

    /** 打开相册 */
    @Override
    public void jumpPhotoAlbum(boolean isCircle, int radius) {
        // Circle drawing and radius are set on MainActivity before the album opens.
        LogUtils.d("UnityCallImpl--jumpPhotoAlbum -- isDrawCircle:" + isCircle + "-- radius" + radius);
        ((MainActivity) activity).drawCircle(isCircle, radius);
        userCenter.jumpPhotoAlbum();
    }

    /** 打开相册 */
    @Override
    public void jumpPhotoAlbum(int cropWidth, int cropHeight, int width, int height, int compressRate, int alpha) {
        // Sets both the crop rectangle and the output size, compression rate and alpha before
        // opening the album.
        LogUtils.d("UnityCallImpl--jumpPhotoAlbum -- width:" + cropWidth + "-- height" +
                cropHeight);
        ((MainActivity) activity).initCropRect(cropWidth, cropHeight);
        ((MainActivity) activity).initCropParams(width, height, compressRate, alpha);
        userCenter.jumpPhotoAlbum();
    }

    /** 打开相册 */
    @Override
    public void jumpPhotoAlbum(boolean isCircle, int radius, int width, int height, int compressRate, int alpha) {
        // Circle settings plus output parameters, again applied before opening the album.
        LogUtils.d("UnityCallImpl--jumpPhotoAlbum -- isDrawCircle:" + isCircle + "-- radius" + radius);
        ((MainActivity) activity).drawCircle(isCircle, radius);
        ((MainActivity) activity).initCropParams(width, height, compressRate, alpha);
        userCenter.jumpPhotoAlbum();
    }

/*-------------------------- 社交分享 -------------------------*/
    @Override
    public void share(int shareType, String title, String text, String imgUrl, String url, String musicUrl, String location, String callbackInfo) {
        ((MainActivity) activity).share(shareType, title, text, imgUrl, url, musicUrl, location, callbackInfo);
    }

/*-------------------------- 设置View的高度和宽度 -------------------------*/
    public int getUnityPlayerViewHeight() {
        // Reads the current laid-out height, which is 0 before the view's first layout pass.
        return ((MainActivity) activity).getUnityPlayer().getView().getHeight();
    }

    public int getUnityPlayerViewWidth() {
        // Reads the width, with the same 0-before-layout behaviour as the height getter.
        return ((MainActivity) activity).getUnityPlayer().getView().getWidth();
    }

    /**
     * Changes the LayoutParams and asks for the layout pass that applies them. If the view has no
     * LayoutParams, this throws NullPointerException.
     */
    public void setUnityPlayerViewHeight(int height) {
        ((MainActivity) activity).getUnityPlayer().getView().getLayoutParams().height = height;
        ((MainActivity) activity).getUnityPlayer().getView().requestLayout();
    }

    /**
     * Sets the width the same way setUnityPlayerViewHeight sets the height, and needs LayoutParams
     * in the same way.
     */
    public void setUnityPlayerViewWidth(int width) {
        ((MainActivity) activity).getUnityPlayer().getView().getLayoutParams().width = width;
        ((MainActivity) activity).getUnityPlayer().getView().requestLayout();
    }

/*-------------------------- 浮窗 -------------------------*/
    @Override
    public void setFloatViewLocation(int location) {
        LogUtils.d("UnityCallImpl--setFloatViewLocation");
        // Forwards the location code to the user center.
        userCenter.setFloatViewLocation(location);
    }

    @Override
    public void setFloatViewLocation(int location, int x, int y) {
        LogUtils.d("UnityCallImpl--setFloatViewLocation");
        // Adds explicit x and y to the location code.
        userCenter.setFloatViewLocation(location, x, y);
    }

/*----------------------------------------阿里云日志------------------------------------*/

    //初始化阿里云的接口
    @Override
    public void initAliyunParameter(String endPoint, String projectName, String projectLogStore) {
        LogUtils.d("UnityCallImpl--initAliyunParameter");
        // Endpoint, project and store names are forwarded unchanged.
        userCenter.initAliyunParameter(endPoint, projectName, projectLogStore);
    }

    @Override
    public void sendAliyun(String accountId, String serverId, String roleName, String level, String extInfo) {
        LogUtils.d("UnityCallImpl--sendAliyun");
        // All five values are strings and are forwarded in order.
        userCenter.sendAliyun(accountId, serverId, roleName, level, extInfo);
    }

    @Override
    public void getHotUpdateConfig(int accountId) {
        LogUtils.d("UnityCallImpl--sendAliyun");
        // Forwards the account id to the user center's hot-update config request.
        userCenter.getHotUpdateConfig( accountId);
    }

/*--------------------------------------网页弹窗-------------------------------------*/
    @Override
    public void goToWebDialog(String adUrl, int accountId) {
        LogUtils.d("UnityCallImpl--goToWebDialog");
        // The URL and account id go to the user center's dialog.
        userCenter.goToWebDialog(adUrl, accountId);
    }

    /**显示用户中心悬浮窗*/
    @Override
    public void showFloatView() {
        // Shows the floating view through the user center without logging.
        userCenter.showFloatView();
    }

    /**隐藏用户中心悬浮窗*/
    @Override
    public void hiddenFloatView() {
        // Hides the floating view, the counterpart of showFloatView.
        userCenter.hiddenFloatView();
    }

    /**进入用户中心*/
    @Override
    public void startUserCenter() {
        // Opens the user center screen.
        userCenter.startUserCenter();
    }

    /** set log file enable */
    @Override
    public void setLogFileEnable(boolean enable, int day) {
        // The enable flag and day count are forwarded unchanged.
        userCenter.setLogFileEnable(enable, day);
    }

    @Override
    public void o7AddEvent(String page, String block, String position, String content_type, long content_id, long viewTime
            , String latitude, long longitude, String im_id, boolean isSensitive) {
        // The typed longs and booleans are passed straight to addEvent.
        mO7SdkImpl.addEvent(page, block, position, content_type, content_id, viewTime, latitude,
                longitude,im_id, isSensitive);

    }

    @Override
    public void o7AddEventPoint(String page, String block, String position, String content_type, String content_id,
                                String viewTime, String latitude, String longitude, String im_id, boolean isSensitive) {
        // Empty or null content_id, viewTime or longitude become null, and the rest are parsed
        // with Long.valueOf: "1500" becomes 1500L, while "12.5" throws NumberFormatException out
        // of this method. latitude stays a string.
        mO7SdkImpl.addEvent(page, block, position, content_type, TextUtils.isEmpty(content_id) ? null :
                Long.valueOf(content_id), TextUtils.isEmpty(viewTime) ? null : Long.valueOf(viewTime),
                latitude, TextUtils.isEmpty(longitude) ? null : Long.valueOf(longitude), im_id, isSensitive);
    }

    /**
     * Leaves the account data handling to MainActivity.
     */
    public void cancelAccountData() {
        ((MainActivity) activity).cancelAccountData();
    }

    public void setPermissionsManagement() {
        // Opens the system app-details settings screen for this package through a package: URI.
        // startActivity throws ActivityNotFoundException if no activity handles the intent.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    @Override
    public void getABTestVersion() {
        LogUtils.d("UnityCallImpl--getABTestVersion");
        // Forwards the request to the user center. The result comes back through its own
        // callbacks.
        userCenter.getABTestVersion();
    }

    /**
     * The permission name is forwarded without logging.
     */
    @Override
    public void requestPermission(String permission) {
        ((MainActivity) activity).requestPermission(permission);
    }

    @Override
    public String checkPermissionGranted(String permission) {
        // Returns MainActivity's string answer unchanged.
        return ((MainActivity) activity).checkPermissionGranted(permission);
    }

    /** 通过反射跳转oppo游戏中心的休闲专题 */
    public void oppoLeisure() {
        // Looks up the game-center class by name and calls its static getInstance, then
        // jumpLeisureSubject, through reflection, so this class compiles without that SDK. Any
        // failure, including a missing class or method, is caught and logged under the UNITYCALL
        // tag.
        LogUtils.i("UnityCallImpl--oppoLeisure");
        try {
            Class<?> gameCenterClass = Class.forName("com.nearme.game.sdk.GameCenterSDK");
            Object gameCenter = gameCenterClass.getDeclaredMethod("getInstance").invoke(null);
            gameCenterClass.getDeclaredMethod("jumpLeisureSubject").invoke(gameCenter);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UNITYCALL", "oppoLeisure error : ", e);
        }
    }

    /**
     * Fixed answers: supportCustomWindow, isSupportPushVerify and isShowIDCardView return false,
     * and the void methods from isRealNameVerify through showPrivacyAgreement have empty bodies,
     * so calls to them change nothing here.
     */
    public boolean supportCustomWindow() {
        return false;
    }

    public boolean isSupportPushVerify() {
        // Constant false, with no config lookup.
        return false;
    }

    public boolean isShowIDCardView() {
        // Constant false, matching the two methods above.
        return false;
    }

    public void isRealNameVerify() {
    }

    public void isRealNameVerifyUseCache() {
    }

    public void showIDCardView() {
    }

    public void showTipView() {
    }

    public void startVerifyActivity() {
    }

    public void setRemainingTimeListener() {
    }

    public void setRealNameSuccessListener() {
    }

    public void showRemainTimeView(int remainTime) {
    }

    public void showPrivacyAgreement(String json) {
    }

    //appflyer tracksdk
    public void appflyerCustomEvent(String type, String customData) {
        LogUtils.d("UnityCallImpl--appflyerCustomEvent");
        // A billing class name equal to the string checked here sends the event through
        // BillStartUp. Any other value, including a missing key, sends it to AppFlyerImpl.
        if("LoongCheerPurchaseManager".equals(TrackSdkConfig.getInstance().get("lib_billing_reflex_class_name"))){
            BillStartUp.appsflyerEvent(type,customData);
        }else{
            AppFlyerImpl.getInstance().custom(type,customData);
        }
    }

    public void appsflyerPurchase(int amount, String currency, String goodTitle, String goodContentType, String orderId) {
        LogUtils.d("UnityCallImpl--appsflyerPurchase");
        // Always goes through BillStartUp, with no config check.
        BillStartUp.appsflyerPurchase(amount,currency,goodTitle,goodContentType,orderId);
    }

    //firebaseAnalytics
    public void firebaseAnalyticsCustomEvent(String type, String customData) {
        LogUtils.d("UnityCallImpl--firebaseAnalyticsCustomEvent");
        // The type and data are forwarded unchanged.
        FirebaseAnalyticsImpl.getInstance().custom(type, customData);
    }

    //facebookEvent
    public void facebookCustomEvent(String type, String customData) {
        LogUtils.d("UnityCallImpl--facebookCustomEvent");
        // Same type/data pair as the other tracking methods.
        FacebookEventImpl.getInstance().custom(type, customData);
    }

    /**
     * Registers the subscription callbacks on MainActivity.
     */
    public void setSubscribeListener() {
        ((MainActivity) activity).setSubscribeListener();
    }

    /**
     * Registers the callbacks that receive queryProductList results.
     */
    public void setProductQueryListener() {
        ((MainActivity) activity).setProductQueryListener();
    }

    public void queryProductList() {
        // Exactly "GooglePurchaseManager" queries through the user center. Any other value,
        // including none, queries through BillStartUp.
        String billingClassName = TrackSdkConfig.getInstance().get("lib_billing_reflex_class_name");
        if ("GooglePurchaseManager".equals(billingClassName)) {
            userCenter.queryProductList();
        } else {
            BillStartUp.queryProductList();
        }
    }

    //客服服务
    @Override
    public void setConfig(String roleId, String roleName, int serverId) {
        // Builds a CssParameter and hands it to the customer-service helper together with the
        // Activity.
        LogUtils.d("UnityCallImpl--setConfig");
        CssParameter cssParameter = new CssParameter();
        // The token and role fields are filled only when MainActivity has a non-empty access
        // token. Otherwise they stay at CssParameter's defaults, while app id, key and platform id
        // are always taken from config.
        if( !TextUtils.isEmpty(((MainActivity)activity).getAccessToken())){
            cssParameter.setAccessToken(((MainActivity)activity).getAccessToken());
            cssParameter.setRoleId(roleId);
            cssParameter.setRoleName(roleName);
            cssParameter.setServerId(serverId);
        }
        cssParameter.setAppId(TrackSdkConfig.getInstance().get("app_id"));
        cssParameter.setAppKey(TrackSdkConfig.getInstance().get("app_key"));
        cssParameter.setPlatformId(TrackSdkConfig.getInstance().get("platform_id"));
        cssParameter.setUseJKCssUI(isUseJKCssUI());
        // openCustomService and the FAQ and ticket calls below go through the same CssImpl
        // singleton configured here.
        CssImpl.getInstance().setConfig(activity, cssParameter);
    }

    @Override
    public void openCustomService() {
        LogUtils.d("UnityCallImpl--openCustomService");
        // Opens the customer-service screen from the bound Activity.
        CssImpl.getInstance().showCss(activity);
    }

    private boolean isUseJKCssUI() {
        // Only the exact value "0" turns the option off. A missing key gives null, which is not
        // "0", so the result is true; "false" also yields true.
        String useJKCssUI = TrackSdkConfig.getInstance().get("is_use_jk_css_ui");
        LogUtils.d("UnityCallImpl--isUseJKCssUI:" + useJKCssUI);
        if ("0".equals(useJKCssUI))
            return false;
        return true;
    }

    @Override
    public void addCustomServiceListener() {
        // Registers the customer-service callbacks on MainActivity.
        LogUtils.d("UnityCallImpl--addCustomServiceListener");
        ((MainActivity) activity).addCustomServiceListener();
    }

    @Override
    public void addPushMessageListener() {
        // Registers the push-message callbacks on MainActivity.
        LogUtils.d("UnityCallImpl--addPushMessageListener");
        ((MainActivity) activity).addPushMessageListener();
    }

    @Override
    public void getFaqTypeList() {
        LogUtils.d("UnityCallImpl--getFaqTypeList");
        // The list is delivered through the customer-service listener, not returned.
        CssImpl.getInstance().getFaqTypeList();
    }

    @Override
    public void faqSearchById(int typeId, int page, int pageCount) {
        LogUtils.d("UnityCallImpl--faqSearchById");
        // The page and page size are passed unchanged, without a range check here.
        CssImpl.getInstance().faqSearchById(typeId, page, pageCount);
    }

    @Override
    public void faqSearchByContent(String content, int page, int pageCount) {
        LogUtils.d("UnityCallImpl--faqSearchByContent");
        // The search text and paging values are forwarded as given.
        CssImpl.getInstance().faqSearchByContent(content, page, pageCount);
    }

    @Override
    public void faqEvaluate(int id, String type) {
        LogUtils.d("UnityCallImpl--faqEvaluate");
        // Compares case-insensitively with each enum's toString, so "useful" selects USEFUL. Any
        // other string sends nothing, and a null type throws NullPointerException.
        if (type.toUpperCase().equals(ICustomServiceListener.FaqEvaluation.USEFUL.toString().toUpperCase())) {

            CssImpl.getInstance().faqEvaluate(id, ICustomServiceListener.FaqEvaluation.USEFUL);

        } else if (type.toUpperCase().equals(ICustomServiceListener.FaqEvaluation.USELESS.toString().toUpperCase())) {
            CssImpl.getInstance().faqEvaluate(id, ICustomServiceListener.FaqEvaluation.USELESS);
        }
    }

    @Override
    public void openAlbum() {
        LogUtils.d("UnityCallImpl--openAlbum");
        // The album is opened on the UI thread through runOnUiThread, because it is started from
        // the Activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CssImpl.getInstance().openAlbum(activity);
            }
        });
    }

    @Override
    public void deleteAlbumWithFile(String url) {
        LogUtils.d("UnityCallImpl--deleteAlbumWithFile");
        // The URL is forwarded to the helper for deletion.
        CssImpl.getInstance().deleteAlbumWithFile(url);
    }

    @Override
    public void createTicket(int ticketType, String title, String contactType, String content) {
        LogUtils.d("UnityCallImpl--createTicket");
        // The raw int and string are converted to enums first. Values that do not match become
        // null and are passed on as null.
        CssImpl.getInstance().createTicket(getTicketType(ticketType), title, getContactType(contactType), content);
    }

    private ICustomServiceListener.ContactType getContactType(String typeStr) {
        // Compares case-insensitively with each constant's toString; "email" returns EMAIL.
        // typeStr must not be null, because toUpperCase is called on it.
        if (ICustomServiceListener.ContactType.CELLPHONE.toString().toUpperCase().equals(typeStr.toUpperCase())) {
            return ICustomServiceListener.ContactType.CELLPHONE;
        } else if (ICustomServiceListener.ContactType.EMAIL.toString().toUpperCase().equals(typeStr.toUpperCase())) {
            return ICustomServiceListener.ContactType.EMAIL;
        } else if (ICustomServiceListener.ContactType.FACEBOOK.toString().toUpperCase().equals(typeStr.toUpperCase())) {
            return ICustomServiceListener.ContactType.FACEBOOK;
        } else if (ICustomServiceListener.ContactType.GOOGLE.toString().toUpperCase().equals(typeStr.toUpperCase())) {
            return ICustomServiceListener.ContactType.GOOGLE;
        } else if (ICustomServiceListener.ContactType.TWITTER.toString().toUpperCase().equals(typeStr.toUpperCase())) {
            return ICustomServiceListener.ContactType.TWITTER;
        }
        // Reached when none of the five constants match.
        return null;
    }

    private ICustomServiceListener.TicketType getTicketType(int typeInt) {
        // Matches by each constant's getType code, checked in the order PAYMENT, GAME, BUG,
        // REPORT. If two codes were equal, the first in that order would win.
        if (typeInt == ICustomServiceListener.TicketType.PAYMENT.getType()) {
            return ICustomServiceListener.TicketType.PAYMENT;
        } else if (typeInt == ICustomServiceListener.TicketType.GAME.getType()) {
            return ICustomServiceListener.TicketType.GAME;
        } else if (typeInt == ICustomServiceListener.TicketType.BUG.getType()) {
            return ICustomServiceListener.TicketType.BUG;
        } else if (typeInt == ICustomServiceListener.TicketType.REPORT.getType()) {
            return ICustomServiceListener.TicketType.REPORT;
        }
        // An int matching none of the four codes gives null.
        return null;
    }

    @Override
    public void getTicketList(int page, int pageCount) {
        LogUtils.d("UnityCallImpl--getTicketList");
        // Paging values are forwarded unchanged.
        CssImpl.getInstance().getTicketList(page, pageCount);
    }

    @Override
    public void getTicketMsgList(int ticketId, int page, int pageCount) {
        LogUtils.d("UnityCallImpl--getTicketMsgList");
        // The ticket id and paging values are passed unchanged.
        CssImpl.getInstance().getTicketMsgList(ticketId, page, pageCount);
    }

    @Override
    public void ticketReply(int ticketId, String msg) {
        LogUtils.d("UnityCallImpl--ticketReply");
        // The reply text goes to the helper as received.
        CssImpl.getInstance().ticketReply(ticketId, msg);
    }

    @Override
    public void setLanguage(String language) {
        LogUtils.d("UnityCallImpl--setLanguage:" + language);
        // The raw value is saved under "languageCssChange" before any mapping, so even an
        // unrecognised value is stored.
        SpUtils.putString(activity, "languageCssChange", language);
        Resources resources = activity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();

        // Only "zh_hans", "zh_hant" and "en" change the locale, and the match is exact and
        // case-sensitive. Any other value leaves the configuration as it was, though it is still
        // re-applied at the end.
        if (language.equals("zh_hans")) {
            // Configuration.setLocale exists from API 17 (JELLY_BEAN_MR1). Older releases get the
            // public locale field assigned directly instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(Locale.SIMPLIFIED_CHINESE);
            } else {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            }
        } else if (language.equals("zh_hant")) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(Locale.TRADITIONAL_CHINESE);
            } else {
                config.locale = Locale.TRADITIONAL_CHINESE;
            }
        } else if (language.equals("en")) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(Locale.ENGLISH);
            } else {
                config.locale = Locale.ENGLISH;
            }
        }

        // Applies the edited configuration, together with the current display metrics, to the
        // Activity's Resources.
        resources.updateConfiguration(config, dm);
    }

    public void addGoogleServiceListener() {
        // Registers the Google service callbacks on MainActivity.
        LogUtils.d("UnityCallImpl--addGoogleServiceListener");
        ((MainActivity) activity).addGoogleServiceListener();
    }

    public void googleConnectService() {
        LogUtils.d("UnityCallImpl--googleConnectService");
        // Passes the bound Activity to BillStartUp to connect the service.
        BillStartUp.googleServiceConnect(activity);
    }

}
