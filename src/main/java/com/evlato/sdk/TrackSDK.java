package com.evlato.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.braletor.utils.CheckPermissionUtils;
import com.evlato.sdk.core.account.model.LoginState;
import com.evlato.sdk.eventbus.EventCenter;
import com.evlato.sdk.eventbus.Subscribe;
import com.evlato.sdk.eventbus.ThreadMode;
import com.evlato.sdk.model.pay.PayResult;
import com.evlato.sdk.oauth.OAuthManager;
import com.evlato.sdk.utils.LogUtils;
import com.evlato.sdk.utils.ProductConfig;
import com.quanorix.firebaselib.login.FacebookLoginer;
import com.quanorix.firebaselib.login.GoogleLoginer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The SDK's entry points behind Initialization. Results go to Initialization.mainHandler as
 * Message{what = code, obj = Bundle}; events posted on EventCenter arrive at the subscriber below.
 */
public class TrackSDK {
    private static Context appContext;
    private static Handler mainHandler;
    private static WeakReference<Activity> currentActivity;
    private static TrackSubscriber subscriber;

    /** The device id and the capture and crop files. */
    private static final String[] SDK_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int PERMISSIONS_REQUEST_CODE = 1005;

    /**
     * Subscriber of the tags the user center and the order code post.
     */
    private static class TrackSubscriber {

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

        @Subscribe
        void loginThirdAccount(LoginState state) {
            throw new UnsupportedOperationException("TODO: User center screen, account binding from it, and the float button");
        }

        @Subscribe
        void accoutChangeSumbit(LoginState state) {
            throw new UnsupportedOperationException("TODO: User center screen, account binding from it, and the float button");
        }

        @Subscribe
        void logout() {
            throw new UnsupportedOperationException("TODO: User center screen, account binding from it, and the float button");
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        void showLogoutView() {
            throw new UnsupportedOperationException("TODO: User center screen, account binding from it, and the float button");
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        void showHelpView() {
            throw new UnsupportedOperationException("TODO: User center screen, account binding from it, and the float button");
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
        ProductConfig.load(context);
        if (subscriber == null) {
            subscriber = new TrackSubscriber();
        }
        EventCenter.getInstance().register(subscriber);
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
                String deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                json.put("device_id", deviceId == null ? "" : deviceId);
                json.put("package", appContext.getPackageName());
                json.put("app_version", appContext.getPackageManager()
                        .getPackageInfo(appContext.getPackageName(), 0).versionName);
            }
        } catch (Exception e) {
            LogUtils.e("TrackSDK getPhoneMessages", e);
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
     * The shared loginers; null lets the user center create its own.
     */
    public static GoogleLoginer getGoogleLoginer() {
        return null;
    }

    public static FacebookLoginer getFacebookLoginer() {
        return null;
    }

    public static void showLogin(Activity activity) {
        throw new UnsupportedOperationException("TODO: Login, logout and account binding through the platform");
    }

    public static void logout() {
        throw new UnsupportedOperationException("TODO: Login, logout and account binding through the platform");
    }

    public static void loginThirdAccount(String accountJson) {
        throw new UnsupportedOperationException("TODO: Login, logout and account binding through the platform");
    }

    public static void launchPurchase(String iapId, String productType, String orderId, int serverId,
                                      String cpOrderId, int payType, String locationCode, String ip,
                                      String payOption1, int payOption3, int payOption4, int payOption5,
                                      String payOption6, String payOption7) {
        throw new UnsupportedOperationException("TODO: Purchases: orders, Google Play billing, verification, order queries, product list and subscriptions");
    }

    public static void commonPayVerify(String purchaseJson) {
        throw new UnsupportedOperationException("TODO: Purchases: orders, Google Play billing, verification, order queries, product list and subscriptions");
    }

    public static void queryOrder(String orderId, String orderType) {
        throw new UnsupportedOperationException("TODO: Purchases: orders, Google Play billing, verification, order queries, product list and subscriptions");
    }

    public static void querySubscriptionList(String iapIdList) {
        throw new UnsupportedOperationException("TODO: Purchases: orders, Google Play billing, verification, order queries, product list and subscriptions");
    }

    public static void startUserCenter() {
        throw new UnsupportedOperationException("TODO: User center screen, account binding from it, and the float button");
    }

    public static void showFloatView() {
        throw new UnsupportedOperationException("TODO: User center screen, account binding from it, and the float button");
    }

    public static void hiddenFloatView() {
        throw new UnsupportedOperationException("TODO: User center screen, account binding from it, and the float button");
    }

    public static void setFloatViewLocation(int position) {
        throw new UnsupportedOperationException("TODO: User center screen, account binding from it, and the float button");
    }

    public static void setFloatViewLocation(int position, int x, int y) {
        throw new UnsupportedOperationException("TODO: User center screen, account binding from it, and the float button");
    }

    public static void accountAuthEnd() {
        throw new UnsupportedOperationException("TODO: Game events and analytics, AB test, hot update, loader and first run");
    }

    public static void uploadAppsFlyerId(String appsFlyerId) {
        throw new UnsupportedOperationException("TODO: Game events and analytics, AB test, hot update, loader and first run");
    }

    public static void initAliyunParameter(String keyId, String keySecret, String endPoint) {
        throw new UnsupportedOperationException("TODO: Game events and analytics, AB test, hot update, loader and first run");
    }

    public static void sendAliyun(String type, String name, String sbj, String orderName, String proName) {
        throw new UnsupportedOperationException("TODO: Game events and analytics, AB test, hot update, loader and first run");
    }

    public static void getABTestVersion() {
        throw new UnsupportedOperationException("TODO: Game events and analytics, AB test, hot update, loader and first run");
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
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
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
        Activity activity = currentActivity == null ? null : currentActivity.get();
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
