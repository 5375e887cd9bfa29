package com.evlato.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evlato.sdk.api.ApiUrls;
import com.evlato.sdk.config.RequestConfig;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.braletor.lib_billing.common.BillStartUp;
import com.braletor.utils.CheckPermissionUtils;
import com.braletor.utils.SpUtils;
import com.evlato.sdk.core.account.model.LoginState;
import com.evlato.sdk.core.account.model.ThirdAccountInfo;
import com.evlato.sdk.eventbus.EventCenter;
import com.evlato.sdk.eventbus.Subscribe;
import com.evlato.sdk.eventbus.ThreadMode;
import com.evlato.sdk.model.pay.PayResult;
import com.evlato.sdk.network.HttpRequest;
import com.evlato.sdk.network.NetworkChecker;
import com.evlato.sdk.network.ResponseCallback;
import com.evlato.sdk.oauth.OAuthManager;
import com.evlato.sdk.oauth.order.PayOrderManager;
import com.evlato.sdk.ui.activity.ThirdUserCenterV2Activity;
import com.evlato.sdk.ui.widget.dialog.ConfirmDialog;
import com.evlato.sdk.utils.DensityUtils;
import com.evlato.sdk.utils.DeviceUtils;
import com.evlato.sdk.utils.LogUtils;
import com.evlato.sdk.utils.PreferenceUtils;
import com.evlato.sdk.utils.ProductConfig;
import com.evlato.sdk.utils.TimeUtils;
import com.quanorix.firebaselib.login.FacebookLoginer;
import com.quanorix.firebaselib.login.GoogleLoginer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's entry points behind Initialization. Results go to Initialization.mainHandler as
 * Message{what = code, obj = Bundle}; events posted on EventCenter arrive at the subscriber below.
 */
public class TrackSDK {
    private static final String KEY_GUEST_ID = "guest_id";
    private static final String KEY_THIRD_LOGIN_INFO = "third_login_info";
    /** {user center's, platform's} login types of the same platform account. */
    private static final int[][] SAME_ACCOUNT_TYPES = {{10005, 2}, {6, 3}};
    private static boolean bindThirdAccount;

    private static Context appContext;
    private static Handler mainHandler;
    private static WeakReference<Activity> currentActivity;
    private static TrackSubscriber subscriber;
    private static String aliyunTarget;
    private static GoogleLoginer googleLoginer;
    private static FacebookLoginer facebookLoginer;
    private static WeakReference<Activity> resumedActivity;
    private static View floatView;
    private static int floatPosition;
    private static int floatX;
    private static int floatY;

    /** The device id and the capture and crop files. */
    private static final String[] SDK_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int PERMISSIONS_REQUEST_CODE = 1005;

    /**
     * Subscriber of the tags the user center and the order code post; also keeps the screen in
     * front, where the user center's dialogs go.
     */
    private static class TrackSubscriber implements Application.ActivityLifecycleCallbacks {

        // 306: the create-order result
        @Subscribe
        void selectThirdPay(PayResult result) {
            Bundle bundle = new Bundle();
            bundle.putInt(Initialization.THIRD_PAY_CODE, result.getCode());
            bundle.putString(Initialization.THIRD_PAY_MESSAGE,
                    result.getCode() == 0 ? result.getData() : result.getMessage());
            sendMessage(306, bundle);
        }

        // 304: the pay result
        @Subscribe
        void payListener(Bundle payBundle) {
            Bundle bundle = new Bundle();
            bundle.putInt("pay_type", payBundle.getInt("KEY_PAY_TYPE"));
            bundle.putInt("pay_code", payBundle.getInt("KEY_PAY_CODE"));
            bundle.putString("pay_message", payBundle.getString("KEY_MESSAGE"));
            sendMessage(304, bundle);
        }

        // The user center signed in a platform account
        @Subscribe
        void loginThirdAccount(LoginState state) {
            bindAccount(state, false);
        }

        // The player chose to switch to the player who has that platform account
        @Subscribe
        void accoutChangeSumbit(LoginState state) {
            bindAccount(state, true);
        }

        // The user center's logout, once its loginers signed out. The platform module logs out as
        // for the game's logout (the game is told, then TrackSDK.logout runs); else it runs here.
        @Subscribe
        void logout() {
            BillStartUp.logout();
            if (OAuthManager.getInstance().getAccessToken() != null) {
                TrackSDK.logout();
            }
            EventCenter.getInstance().postTag("logoutSuccess");
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        void showLogoutView() {
            Activity activity = resumedActivity == null ? null : resumedActivity.get();
            if (activity == null) {
                return;
            }
            final ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage(R.string.jk_usercenter_logout_confirm).setButtonTexts(R.string.logout_cancle, R.string.logout_sumbit);
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    EventCenter.getInstance().postTag("logoutSumbit");
                }
            });
            dialog.show();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        void showHelpView() {
            goToWeb(Uri.parse(new HttpRequest.Builder(ApiUrls.HELP_PAGE).build().getUrl()).buildUpon()
                    .appendQueryParameter("app_id", DeviceUtils.getAppId()).build().toString(), 0);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * The logged-in player as the pay code needs it.
     */
    public static class UserInfo {
        public String getUserId() {
            return OAuthManager.getInstance().getOpenId();
        }

        public String getAccessToken() {
            return OAuthManager.getInstance().getAccessToken();
        }
    }

    public static void init(Context context, Handler handler) {
        appContext = context;
        mainHandler = handler;
        ProductConfig.load();
        if (subscriber == null) {
            subscriber = new TrackSubscriber();
        }
        EventCenter.getInstance().register(subscriber);
        if (context instanceof Application) {
            ((Application) context).unregisterActivityLifecycleCallbacks(subscriber);
            ((Application) context).registerActivityLifecycleCallbacks(subscriber);
        }
        LogUtils.i("TrackSDK init");
    }

    private static void sendMessage(int what, Bundle bundle) {
        if (mainHandler == null) {
            LogUtils.e("TrackSDK not initialised, message " + what + " dropped");
            return;
        }
        Message.obtain(mainHandler, what, bundle).sendToTarget();
    }

    public static void onActivityCreate(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        LogUtils.d("TrackSDK onActivityCreate " + activity);
    }

    public static void onActivityResume() {
        LogUtils.d("TrackSDK onActivityResume");
    }

    public static void onActivityRestart() {
        LogUtils.d("TrackSDK onActivityRestart");
    }

    public static void onActivityPause() {
        LogUtils.d("TrackSDK onActivityPause");
    }

    public static void onActivityStop() {
        LogUtils.d("TrackSDK onActivityStop");
    }

    public static void onActivityDestroy() {
        currentActivity = null;
        LogUtils.d("TrackSDK onActivityDestroy");
    }

    /**
     * Device facts as a JSON object string.
     */
    public static String getPhoneMessages() {
        JSONObject json = new JSONObject();
        try {
            json.put("os", "android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
            json.put("language", Locale.getDefault().getLanguage());
            if (appContext != null) {
                json.put("device_id", deviceId());
                json.put("package", appContext.getPackageName());
                json.put("app_version", appContext.getPackageManager()
                        .getPackageInfo(appContext.getPackageName(), 0).versionName);
            }
        } catch (Exception e) {
            LogUtils.e("TrackSDK getPhoneMessages", e);
        }
        return json.toString();
    }

    /**
     * ANDROID_ID, or on a device without one an id kept in preferences.
     */
    private static String deviceId() {
        String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? SpUtils.keptId(appContext, "device_id") : id;
    }

    /**
     * POSTs the device facts of getPhoneMessages plus the given key/value pairs to a server path,
     * with the player's token.
     */
    public static void sendToServer(String path, ResponseCallback callback, Object... pairs) {
        String body = getPhoneMessages();
        try {
            JSONObject json = new JSONObject(body);
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
            body = json.toString();
        } catch (JSONException e) {
            LogUtils.e("TrackSDK sendToServer " + path, e);
        }
        post(path, body, OAuthManager.getInstance().getAccessToken(), callback);
    }

    /**
     * POSTs a JSON body to a server path, with the token (if any) as the Authorization header; the
     * answer reaches the callback on the main looper.
     */
    public static void post(String path, String body, String token, ResponseCallback callback) {
        HttpRequest.Builder builder = new HttpRequest.Builder(path)
                .setType(RequestConfig.CONTENT_TYPE_JSON)
                .setBody(body);
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("Authorization", "Bearer " + token);
        }
        NetworkChecker.getInstance(appContext).send(builder.build(), callback);
    }

    /**
     * {"code":code,"message":message}, what the game gets for a failed request.
     */
    public static String failure(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
        } catch (JSONException e) {
            LogUtils.e("TrackSDK failure", e);
        }
        return json.toString();
    }

    public static void postBroadcast(String action, Bundle extras) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        appContext.sendBroadcast(intent);
    }

    public static void goToWeb(String url, int state) {
        LogUtils.i("TrackSDK goToWeb " + url + " state:" + state);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e("TrackSDK goToWeb failed", e);
        }
    }

    public static void restartApp() {
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (intent == null) {
            LogUtils.e("TrackSDK restartApp: no launcher intent");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    public static UserInfo getUserInfo() {
        return new UserInfo();
    }

    /**
     * The shared loginers, which outlive the user center's screens.
     */
    public static GoogleLoginer getGoogleLoginer() {
        if (googleLoginer == null) {
            googleLoginer = new GoogleLoginer();
        }
        return googleLoginer;
    }

    public static FacebookLoginer getFacebookLoginer() {
        if (facebookLoginer == null) {
            facebookLoginer = new FacebookLoginer();
        }
        return facebookLoginer;
    }

    /**
     * A login type in the other numbering: from 0 the user center's to the platform's, from 1 back.
     */
    private static int loginType(int type, int from) {
        for (int[] same : SAME_ACCOUNT_TYPES) {
            if (same[from] == type) {
                return same[1 - from];
            }
        }
        return type;
    }

    /**
     * Binds the user center's platform account to the player, or with change logs in as the
     * player who has it (305 to the game). Then loginAccountSuccess; isAccoutChangeShow when
     * another player has it; else loginAccountFail.
     */
    private static void bindAccount(final LoginState state, final boolean change) {
        JSONObject body = new JSONObject();
        try {
            body.put("login_type", loginType(state.getLoginType(), 0));
            body.put("uid", state.getOpenId());
            body.put("name", state.getUserName());
            body.put("token", state.getToken());
            body.put("change", change);
        } catch (JSONException e) {
            LogUtils.e("TrackSDK bindAccount", e);
        }
        requestLogin(ApiUrls.BIND_ACCOUNT, body.toString(), true, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if (change) {
                    sendThirdLogin(0, response);
                }
                EventCenter.getInstance().postTag("loginAccountSuccess");
            }

            @Override
            public void onFail(String msg, int errorCode) {
                EventCenter.getInstance().post(state, errorCode == 1104 && !change ? "isAccoutChangeShow" : "loginAccountFail");
            }
        });
    }

    /**
     * Keeps the account's email and third accounts (in the user center's login types), the last
     * of them as the user center's third_login_info ("" for none).
     */
    private static void keepThirdAccounts(JSONObject data) throws JSONException {
        OAuthManager.getInstance().setEmail(data.optString("email"));
        List<ThirdAccountInfo> accounts = new ArrayList<>();
        JSONObject last = null;
        JSONArray third = data.optJSONArray("third_accounts");
        for (int i = 0; third != null && i < third.length(); i++) {
            ThirdAccountInfo info = new ThirdAccountInfo(loginType(third.getJSONObject(i).getInt("login_type"), 1),
                    third.getJSONObject(i).optString("name"));
            accounts.add(info);
            last = new JSONObject().put("third_login_account_id", info.getAccountId())
                    .put("third_login_account_name", info.getAccountName());
        }
        OAuthManager.setThirdAccounts(accounts);
        PreferenceUtils.putString(appContext, KEY_THIRD_LOGIN_INFO, last == null ? "" : last.toString());
    }

    /**
     * Logs in on the server as the guest of this install (an id kept in preferences): 200 with the
     * account, or 300 with the server's code and message.
     */
    public static void showLogin(Activity activity) {
        JSONObject body = new JSONObject();
        try {
            body.put("guest_id", SpUtils.keptId(appContext, KEY_GUEST_ID));
        } catch (JSONException e) {
            LogUtils.e("TrackSDK showLogin", e);
        }
        requestLogin(ApiUrls.GUEST_LOGIN, body.toString(), false, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                OAuthManager account = OAuthManager.getInstance();
                Bundle bundle = new Bundle();
                bundle.putString("mode", "guest");
                bundle.putString("account_name", account.getAccountName());
                bundle.putInt("account_type", account.getLoginType());
                bundle.putString("open_id", account.getOpenId());
                bundle.putString("access_token", account.getAccessToken());
                bundle.putString("user_id", account.getOpenId());
                sendMessage(200, bundle);
            }

            @Override
            public void onFail(String msg, int errorCode) {
                Bundle bundle = new Bundle();
                bundle.putInt("error_code", errorCode);
                bundle.putString("error_message", msg);
                sendMessage(300, bundle);
            }
        });
    }

    /**
     * Forgets the account and answers 400.
     */
    public static void logout() {
        OAuthManager.getInstance().clear();
        PreferenceUtils.putString(appContext, KEY_THIRD_LOGIN_INFO, "");
        sendMessage(400, new Bundle());
    }

    /**
     * Whether the next loginThirdAccount binds the platform account to the logged-in player
     * instead of logging in with it.
     */
    public static void setBindThirdAccount(boolean bind) {
        bindThirdAccount = bind;
    }

    /**
     * Logs in on the server with a platform account ({"extra_str":"{uid, loginType, idToken}", ...}),
     * or binds it to the player whose token goes with a bind. 305 with code 0 and the account JSON,
     * or the server's code and message.
     */
    public static void loginThirdAccount(String accountJson) {
        boolean bind = bindThirdAccount;
        bindThirdAccount = false;
        requestLogin(ApiUrls.THIRD_LOGIN, accountJson, bind, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                sendThirdLogin(0, response);
            }

            @Override
            public void onFail(String msg, int errorCode) {
                sendThirdLogin(errorCode, msg);
            }
        });
    }

    private static void sendThirdLogin(int code, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt(Initialization.THIRD_LOGIN_CODE, code);
        bundle.putString(Initialization.THIRD_LOGIN_MESSAGE, message);
        sendMessage(305, bundle);
    }

    /**
     * Sends a login request (withToken: with the current player's token, if any), keeps the account
     * the server answers with and hands the callback the reply's data.
     */
    private static void requestLogin(String path, String body, boolean withToken, final ResponseCallback callback) {
        post(path, body, withToken ? OAuthManager.getInstance().getAccessToken() : null, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject data;
                try {
                    data = new JSONObject(response).getJSONObject("data");
                    OAuthManager account = OAuthManager.getInstance();
                    account.setAccessToken(data.getString("access_token"));
                    account.setOpenId(data.getString("open_id"));
                    account.setLoginType(loginType(data.getInt("login_type"), 1));
                    account.setAccountName(data.optString("name"));
                    account.setFirstLogin(data.optBoolean("is_first_login"));
                    keepThirdAccounts(data);
                } catch (JSONException e) {
                    LogUtils.e("TrackSDK login reply", e);
                    callback.onFail("bad login reply", -1);
                    return;
                }
                PayOrderManager.getInstance(appContext).onLoginSuccess();
                callback.onSuccess(data.toString());
            }

            @Override
            public void onFail(String msg, int errorCode) {
                LogUtils.i("TrackSDK login refused: " + errorCode + " " + msg);
                callback.onFail(msg, errorCode);
            }
        });
    }

    /**
     * Creates the order on the server (PayOrderManager.startThirdPay, same arguments); the result
     * goes out as message 306.
     */
    public static void launchPurchase(String accessToken, String openId, String cpOrderId, int price,
                                      String iapId, int serverId, String goodsName, String currency,
                                      String roleId, int productType, int amount, int agentId,
                                      String productDesc, String extraInfo) {
        PayOrderManager.getInstance(appContext).startThirdPay(accessToken, openId, cpOrderId, price, iapId,
                serverId, goodsName, currency, roleId, productType, amount, agentId, productDesc, extraInfo);
    }

    public static void commonPayVerify(String purchaseJson) {
        PayOrderManager.getInstance(appContext).commonPayVerify(purchaseJson);
    }

    public static void queryOrder(String orderId, String orderType) {
        PayOrderManager.getInstance(appContext).scheduleQuery(orderId, 0, orderType);
    }

    /**
     * Asks the server for the player's active subscriptions among the ids (a JSON array): message
     * 321 with the list, or with {"code","message"} when the request fails.
     */
    public static void querySubscriptionList(String iapIdList) {
        JSONArray ids;
        try {
            ids = new JSONArray(iapIdList);
        } catch (JSONException e) {
            sendString(321, "subscription_list", failure(-1, e.getMessage()));
            return;
        }
        sendToServer(ApiUrls.SUBSCRIPTIONS, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    sendString(321, "subscription_list", new JSONObject(response).getJSONArray("data").toString());
                } catch (JSONException e) {
                    onFail(e.getMessage(), -1);
                }
            }

            @Override
            public void onFail(String msg, int errorCode) {
                sendString(321, "subscription_list", failure(errorCode, msg));
            }
        }, "iap_ids", ids);
    }

    private static void sendString(int what, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        sendMessage(what, bundle);
    }

    /**
     * The activity the SDK was last created on, or null.
     */
    public static Activity currentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public static void startUserCenter() {
        Activity activity = currentActivity();
        Intent intent = new Intent(appContext, ThirdUserCenterV2Activity.class);
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Shows the float button over the game; a tap opens the user center.
     */
    public static void showFloatView() {
        Activity activity = currentActivity();
        if (activity == null || floatView != null && floatView.getContext() == activity) {
            return;
        }
        hiddenFloatView();
        floatView = LayoutInflater.from(activity).inflate(R.layout.jk_float_view, null);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUserCenter();
            }
        });
        activity.addContentView(floatView, floatParams());
    }

    public static void hiddenFloatView() {
        if (floatView != null && floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    /**
     * Docks the float button to the left (0) or right (1) edge at its height.
     */
    public static void setFloatViewLocation(int position) {
        setFloatViewLocation(position, 0, floatY);
    }

    /**
     * x pixels from the docked edge, y from the top.
     */
    public static void setFloatViewLocation(int position, int x, int y) {
        floatPosition = position;
        floatX = x;
        floatY = y;
        if (floatView != null) {
            floatView.setLayoutParams(floatParams());
        }
    }

    private static FrameLayout.LayoutParams floatParams() {
        int size = DensityUtils.dp2px(appContext, 48);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size,
                Gravity.TOP | (floatPosition == 1 ? Gravity.RIGHT : Gravity.LEFT));
        params.leftMargin = floatX;
        params.rightMargin = floatX;
        params.topMargin = floatY;
        return params;
    }

    /**
     * Marks the end of the account's authorisation on its way into the game, in the event log.
     */
    public static void accountAuthEnd() {
        EventReporter.report("accountAuthEnd", TimeUtils.getServerTime());
    }

    public static void uploadAppsFlyerId(String appsFlyerId) {
        EventReporter.report("uploadAppsFlyerId", appsFlyerId);
    }

    /**
     * Where sendAliyun's logs go: the log service's endpoint, project and log store.
     */
    public static void initAliyunParameter(String endPoint, String projectName, String logStore) {
        aliyunTarget = endPoint + "/" + projectName + "/" + logStore;
        LogUtils.i("Aliyun init " + aliyunTarget);
    }

    /**
     * Logs one line to the Aliyun log store set by initAliyunParameter; dropped before that.
     */
    public static void sendAliyun(String accountId, String serverId, String roleName, String level, String extInfo) {
        if (aliyunTarget == null) {
            LogUtils.e("Aliyun not initialised, log dropped");
            return;
        }
        JSONObject values = new JSONObject();
        try {
            values.put("account_id", accountId);
            values.put("server_id", serverId);
            values.put("role_name", roleName);
            values.put("level", level);
            values.put("ext_info", extInfo);
        } catch (JSONException e) {
            LogUtils.e("TrackSDK sendAliyun", e);
        }
        LogUtils.i("Aliyun " + aliyunTarget + " " + values);
    }

    /**
     * Asks the server for the player's AB test version; the answer (or the failure) goes out as
     * message 318.
     */
    public static void getABTestVersion() {
        sendToServer(ApiUrls.AB_TEST, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    sendString(318, "abtest_version_result", new JSONObject(response).optString("data"));
                } catch (JSONException e) {
                    onFail(e.getMessage(), -1);
                }
            }

            @Override
            public void onFail(String msg, int errorCode) {
                sendString(318, "abtest_version_result", failure(errorCode, msg));
            }
        });
    }

    /**
     * Asks for the SDK's permissions that are not granted yet and records them as denied in
     * CheckPermissionUtils; MainActivity drops the ones the player grants.
     */
    public static void requestPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : SDK_PERMISSIONS) {
            if (!CheckPermissionUtils.checkPermissionGranted(activity, permission)) {
                missing.add(permission);
                if (!CheckPermissionUtils.denyPermissions.contains(permission)) {
                    CheckPermissionUtils.denyPermissions.add(permission);
                }
            }
        }
        LogUtils.i("TrackSDK requestPermissions " + missing);
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * {"has_notch","notch_height"}: the display cutout of the current activity's window and the
     * top inset it takes (pixels); none before Android P or without a shown window.
     */
    public static String getPhoneNotchInfo() {
        DisplayCutout cutout = null;
        Activity activity = currentActivity();
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            cutout = insets == null ? null : insets.getDisplayCutout();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("has_notch", cutout != null);
            json.put("notch_height", cutout == null ? 0 : cutout.getSafeInsetTop());
        } catch (Exception e) {
            LogUtils.e("TrackSDK getPhoneNotchInfo", e);
        }
        return json.toString();
    }
}
