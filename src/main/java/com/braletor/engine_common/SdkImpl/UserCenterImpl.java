/*
 * Connects the game to the platform SDK as one shared instance. Most calls forward to
 * Initialization, and game listeners are wrapped in the platform's listener types. onCreate must
 * come first: it stores the activity that later methods use for preferences, UI threads, intents
 * and system services, and it initialises the platform and the share module. Server requests
 * (channel config, order lookup, hot update) go through TrackSDK.sendToServer with key/value
 * argument pairs and answer through ResponseCallback. MainActivity's onActivityResult feeds album
 * picks and crop cancels back here. Sensors keep reporting until onDestroy.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.text.TextUtils;

import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.listener.IABTestVersionLoadListener;
import com.braletor.engine_common.listener.ICreateOrderListener;
import com.braletor.engine_common.listener.IGameFriendsListener;
import com.braletor.engine_common.listener.IHotUpdateLoadListener;
import com.braletor.engine_common.listener.IIsFirstRunListener;
import com.braletor.engine_common.listener.ILoaderLister;
import com.braletor.engine_common.listener.ILoginListener;
import com.braletor.engine_common.listener.IObtainSignListener;
import com.braletor.engine_common.listener.IPayListener;
import com.braletor.engine_common.listener.IPhotoAlbumListener;
import com.braletor.engine_common.listener.IProductQueryListener;
import com.braletor.engine_common.listener.ISensorListener;
import com.braletor.engine_common.listener.IShareListener;
import com.braletor.engine_common.listener.ISubscribeListener;
import com.braletor.engine_common.listener.IThirdLoginListener;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.utils.SpUtils;
import com.braletor.utils.TrackSdkConfig;
import com.evlato.sdk.CreateOrderListener;
import com.evlato.sdk.EventReporter;
import com.evlato.sdk.Initialization;
import com.evlato.sdk.PayListener;
import com.evlato.sdk.R;
import com.evlato.sdk.ProductQueryListener;
import com.evlato.sdk.SubscribeListener;
import com.evlato.sdk.TrackSDK;
import com.evlato.sdk.api.ApiUrls;
import com.evlato.sdk.network.ResponseCallback;
import com.evlato.sdk.oauth.LoginListener;
import com.evlato.sdk.oauth.OAuthManager;
import com.evlato.sdk.oauth.order.PayOrderManager;
import com.evlato.sdk.utils.DeviceUtils;
import com.evlato.sdk.utils.ProductConfig;
import com.evlato.sdk.utils.SignUtils;
import com.quanorix.firebaselib.event.GameFriendsProvider;
import com.quanorix.firebaselib.listener.ShareListener;
import com.quanorix.firebaselib.share.FirebaseShare;
import com.quanorix.firebaselib.util.FileUtils;
import com.quanorix.listener.ABTestVersionLoadListener;
import com.quanorix.listener.ThirdLoginListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The game-facing user center: accounts, orders, events and the platform's screens. It forwards
 * to Initialization and turns the game's listeners into the platform's.
 */
public class UserCenterImpl {
    private static volatile UserCenterImpl instance;
    /**
     * Used by jumpPhotoAlbum and matched in onActivityResult to handle the picked image.
     */
    private static final int REQUEST_PICK_IMAGE = 1004;
    /** MainActivity's request for ImageCropActivity; a saved or failed crop reaches the game from there. */
    private static final int REQUEST_CROP_IMAGE = 1002;

    /**
     * Set only in onCreate; methods that use it before then fail on null.
     */
    private Activity activity;
    /**
     * Told on each successful login whether it was the account's first, through the wrapper that
     * setLoginListener installs.
     */
    private IIsFirstRunListener isFirstLoginListener;
    private IHotUpdateLoadListener hotUpdateLoadListener;
    /**
     * Receives a file path on success or a message on failure; while null, outcomes are only
     * logged or dropped.
     */
    private IPhotoAlbumListener photoAlbumListener;
    /**
     * Read on each sensor event, so replacing it redirects readings without re-registering the
     * sensors.
     */
    private ISensorListener sensorListener;
    private IObtainSignListener obtainSignListener;
    private IShareListener shareListener;
    /**
     * Created lazily by the first startSensor call, shared by both sensor types, and unregistered
     * in onDestroy.
     */
    private SensorManager sensorManager;

    /** Gravity and gyroscope changes as {"x","y","z"} to the sensor listener. */
    private final SensorEventListener sensorEvents = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (sensorListener == null) {
                return;
            }
            JSONObject info = new JSONObject();
            try {
                // values[0..2] are taken as the three axes; both gravity and gyroscope readings
                // carry three values.
                info.put("x", Float.valueOf(event.values[0]));
                info.put("y", Float.valueOf(event.values[1]));
                info.put("z", Float.valueOf(event.values[2]));
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // Only startSensor registers this listener, and only for gravity or gyroscope, so any
            // type other than gravity is treated as gyroscope.
            if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
                sensorListener.onGravity(info.toString());
            } else {
                sensorListener.onGyroscope(info.toString());
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /** The Google, Facebook and Twitter share outcomes, to the share listener set at that time. */
    private final ShareListener shareResults = new ShareListener() {
        @Override
        public void onSuccess() {
            if (shareListener != null) {
                shareListener.onSuccess();
            }
        }

        @Override
        public void onCancel() {
            if (shareListener != null) {
                shareListener.onCancel();
            }
        }

        @Override
        public void onError() {
            if (shareListener != null) {
                shareListener.onFail();
            }
        }
    };

    public static UserCenterImpl getInstance() {
        if (instance == null) {
            // Double-checked locking on the volatile field, so concurrent first calls share one
            // instance.
            synchronized (UserCenterImpl.class) {
                if (instance == null) {
                    instance = new UserCenterImpl();
                }
            }
        }
        return instance;
    }

    //region lifecycle
    public void onCreate(Activity activity) {
        // The activity is stored before anything else, since every later method depends on it.
        this.activity = activity;
        Initialization.init(activity);
        Initialization.onActivityCreate(activity);
        FirebaseShare.init(activity);
        FirebaseShare.setOnShareListener(shareResults);
    }

    public void onStart() {
        LogUtils.d("UserCenterImpl--onStart");
    }

    public void onResume(Activity activity) {
        Initialization.onActivityResume();
    }

    public void onPause(Activity activity) {
        Initialization.onActivityPause();
    }

    public void onStop() {
        Initialization.onActivityStop();
    }

    public void onDestroy() {
        Initialization.onActivityDestroy();
        // sensorManager stays null unless a sensor was started; unregisterListener without a
        // sensor removes sensorEvents from every sensor it is registered on.
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEvents);
        }
    }

    public void unregisterBroadcastReceiver() {
        LogUtils.d("UserCenterImpl--unregisterBroadcastReceiver");
        // Only the share module's receiver is released here.
        FirebaseShare.unregisterBroadcastReceiver();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("UserCenterImpl--onActivityResult:" + requestCode);
        // Every result goes to FirebaseShare first, whatever its request code, so results for its
        // own share requests reach it.
        FirebaseShare.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE) {
            // path is null when the user backs out (not RESULT_OK), when no data came back, or
            // when pickedFile cannot read the Uri. Each of these becomes albumFail("no image
            // picked").
            String path = resultCode == Activity.RESULT_OK && data != null ? pickedFile(data.getData()) : null;
            if (path == null) {
                albumFail("no image picked");
            } else if (photoAlbumListener != null) {
                photoAlbumListener.onSuccess(path);
            }
        } else if (requestCode == REQUEST_CROP_IMAGE && resultCode == Activity.RESULT_CANCELED) {
            albumFail("crop cancelled");
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.d("UserCenterImpl--onRequestPermissionsResult:" + requestCode);
    }
    //endregion

    //region listeners
    /**
     * Tells the listener at once whether this is the app's first start on the device.
     */
    public void setIsFirstRunListener(IIsFirstRunListener listener) {
        // The count is read and then incremented on every call, so it counts calls to this method,
        // not launches. With a stored 0 the call stores 1 and reports true; the next call reads 1,
        // stores 2 and reports false.
        int starts = SpUtils.getInt(activity, "app_starts");
        SpUtils.putInt(activity, "app_starts", starts + 1);
        listener.onFirstRunNotify(starts == 0);
    }

    public void setIsFirstLoginListener(IIsFirstRunListener listener) {
        isFirstLoginListener = listener;
    }

    public void setHotUpdateLoadListener(IHotUpdateLoadListener listener) {
        hotUpdateLoadListener = listener;
    }

    /**
     * Loads the channel config (distributor_id, channel_id) from the server and keeps it in
     * SpUtils; then the listener hears onSuccess, or onFail when it could not be had.
     */
    public void setLoaderListener(final ILoaderLister listener) {
        // The request carries app_id and platform_id from TrackSdkConfig as alternating key/value
        // arguments.
        TrackSDK.sendToServer(ApiUrls.CHANNEL_CONFIG, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A missing data object or either id throws JSONException and is routed to
                    // onFail with code -1. distributor_id may already be stored when channel_id is
                    // the key that is missing.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    SpUtils.putInt(activity, "distributor_id", data.getInt("distributor_id"));
                    SpUtils.putInt(activity, "channel_id", data.getInt("channel_id"));
                } catch (JSONException e) {
                    onFail(e.getMessage(), -1);
                    return;
                }
                // Reached only after both ids are stored.
                listener.onSuccess();
            }

            @Override
            public void onFail(String msg, int errorCode) {
                LogUtils.e("UserCenterImpl--loader fail:" + errorCode + " " + msg);
                listener.onFail();
            }
        }, "app_id", TrackSdkConfig.getInstance().get("app_id"),
                "platform_id", TrackSdkConfig.getInstance().get("platform_id"));
    }

    public void setPhotoAlbumListener(IPhotoAlbumListener listener) {
        photoAlbumListener = listener;
    }

    public void setSensorListener(ISensorListener listener) {
        sensorListener = listener;
    }

    public void setObtainSignListener(IObtainSignListener listener) {
        obtainSignListener = listener;
    }

    public void setShareListener(IShareListener listener) {
        shareListener = listener;
    }

    public void setABTestVersionLoadListener(final IABTestVersionLoadListener listener) {
        Initialization.setABTestLoadListener(new ABTestVersionLoadListener() {
            @Override
            public void getABTestVersionCallBack(String jsonData) {
                listener.getABTestVersionCallBack(jsonData);
            }
        });
    }

    public void setLoginListener(final ILoginListener listener) {
        // Adapts the game's listener to the platform's: each callback passes its arguments through
        // unchanged.
        Initialization.setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(String mode, String accountName, int accountType, String openId,
                                       String accessToken, String userId) {
                // The first-login flag is sent before the game hears of the login, and only when
                // setIsFirstLoginListener was called.
                if (isFirstLoginListener != null) {
                    isFirstLoginListener.onFirstRunNotify(OAuthManager.getInstance().isFirstLogin());
                }
                listener.onLoginSuccess(mode, accountName, accountType, openId, accessToken, userId);
            }

            @Override
            public void onLogoutSuccess() {
                listener.onLogoutSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }
        });
    }

    public void setThirdLoginListener(final IThirdLoginListener listener) {
        Initialization.setThirdLoginListener(new ThirdLoginListener() {
            @Override
            public void onSuccess(int code, String message) {
                listener.onSuccess(code, message);
            }

            @Override
            public void onFail(int code, String message) {
                listener.onFail(code, message);
            }
        });
    }

    public void setPayListener(final IPayListener listener) {
        Initialization.setPayListener(new PayListener() {
            @Override
            public void onSuccess(int code, String msg) {
                listener.onSuccess(code, msg);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }

            @Override
            public void onProcessing(int code, String msg) {
                listener.onProcessing(code, msg);
            }

            @Override
            public void onCancel(int code, String msg) {
                listener.onCancel(code, msg);
            }
        });
    }

    public void setCreateOrderListener(final ICreateOrderListener listener) {
        Initialization.setCreateOrderListener(new CreateOrderListener() {
            @Override
            public void onSuccess(int code, String msg) {
                listener.onSuccess(code, msg);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    public void setSubscribeListener(final ISubscribeListener listener) {
        Initialization.setSubscribeListener(new SubscribeListener() {
            @Override
            public void getSubscriptionList(String list) {
                listener.getSubscriptionList(list);
            }
        });
    }

    public void setProductQueryListener(final IProductQueryListener listener) {
        Initialization.setProductQueryListener(new ProductQueryListener() {
            @Override
            public void getProductList(String productList) {
                listener.getProductList(productList);
            }
        });
    }
    //endregion

    //region account
    public void showLogin(Activity activity) {
        Initialization.showLogin(activity);
    }

    public void showPermissions(Activity activity) {
        Initialization.showPermissions(activity);
    }

    public void logout() {
        Initialization.logout();
    }

    public void loginThirdAccount(String data) {
        Initialization.loginThirdAccount(data);
    }

    public String getPhoneMessages() {
        return Initialization.getPhoneMessages();
    }

    public String getPhoneNotchInfo() {
        return Initialization.getPhoneNotchInfo();
    }

    /**
     * Ties the O7 SDK's id to the logged-in account, through the event log.
     */
    public void bindO7UID(String uid) {
        EventReporter.report("bindO7UID", uid);
    }

    public void getFriends(final IGameFriendsListener listener) {
        Initialization.getFriends(new GameFriendsProvider.OnGameFriendsListener() {
            @Override
            public void onFriends(String friendsJsonArray) {
                listener.onFriends(friendsJsonArray);
            }
        });
    }
    //endregion

    //region orders
    /**
     * Creates the order for the logged-in account; the result reaches the create-order or pay
     * listener. paymentType goes as the product description, extraParams as the extra info; a
     * configured subscription id is bought as a subscription (product type 2).
     */
    public void launchPurchase(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount,
                               String realCurrencyType, int serverId, String roleId, String userId,
                               String roleName, int roleCreateTime, int roleLevel, int vipLevel,
                               String paymentType, String goodsName) {
        OAuthManager account = OAuthManager.getInstance();
        // The access token and open id come from the account OAuthManager holds now.
        // realCurrencyAmount is passed in two argument positions, and the product type is 2 when
        // iapId is in ProductConfig.subsProductIds, else 1. For example, an iapId listed there is
        // bought as type 2.
        Initialization.launchPurchase(account.getAccessToken(), account.getOpenId(), cpOrderId,
                realCurrencyAmount, iapId, serverId, goodsName, realCurrencyType, roleId,
                ProductConfig.subsProductIds.contains(iapId) ? 2 : 1, realCurrencyAmount, 0, paymentType, extraParams);
    }

    public void launchPurchase(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount,
                               String realCurrencyType, int serverId, String roleId, String roleName,
                               int roleCreateTime, int roleLevel, int vipLevel, String goodsName) {
        // Fills userId and paymentType with empty strings, so the order goes out with an empty
        // product description.
        launchPurchase(iapId, cpOrderId, extraParams, realCurrencyAmount, realCurrencyType, serverId, roleId,
                "", roleName, roleCreateTime, roleLevel, vipLevel, "", goodsName);
    }

    /**
     * Pays an order created before: the server's copy goes to the purchase manager as a created
     * order (event 1106) while it is unpaid; else the pay listener hears onFail.
     */
    public void launchPurchase(final String orderId) {
        TrackSDK.sendToServer(ApiUrls.QUERY_ORDER, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Only the first element of the data array is used; an empty array or a
                    // missing field throws and ends in onFail with code -1.
                    JSONObject order = new JSONObject(response).getJSONArray("data").getJSONObject(0);
                    // Only a pay_status of "0" passes. Any other value is reported as already
                    // paid, with code -1.
                    if ("0".equals(order.getString("pay_status"))) {
                        // The order's JSON text goes out on the event bus as id 1106; nothing else
                        // is called here.
                        EventBus.getInstance().fireEvent(1106, order.toString());
                    } else {
                        onFail("order already paid", -1);
                    }
                } catch (JSONException e) {
                    onFail(e.getMessage(), -1);
                }
            }

            @Override
            public void onFail(String msg, int errorCode) {
                try {
                    // The failure JSON from TrackSDK.failure gains the order_id, so the receiver
                    // can tell which order failed. If building that JSON throws, the result is
                    // only logged.
                    PayOrderManager.getInstance(activity).notifyPayResult(1, errorCode,
                            new JSONObject(TrackSDK.failure(errorCode, msg)).put("order_id", orderId).toString());
                } catch (JSONException e) {
                    LogUtils.e("UserCenterImpl--launchPurchase " + e);
                }
            }
        }, "order_id", orderId);
    }

    /**
     * Signs signStr (HmacSHA256 with the app key, the only sign type) for a third-party payment;
     * the signature, or {"code","message"}, goes to the obtain-sign listener.
     */
    public void obtainSign(String signStr, String signType) {
        // An empty type, or HmacSHA256 in any letter case, is signed with DeviceUtils.getSecret().
        // Any other type, such as "RSA", gives "" and ends in onFail(-1, …) naming that type.
        String sign = TextUtils.isEmpty(signType) || "HmacSHA256".equalsIgnoreCase(signType)
                ? SignUtils.sign(DeviceUtils.getSecret(), signStr) : "";
        // Without a listener the signature is computed and then dropped.
        if (obtainSignListener == null) {
            LogUtils.d("UserCenterImpl--obtainSignListener is null");
        } else if (TextUtils.isEmpty(sign)) {
            obtainSignListener.onFail(-1, TrackSDK.failure(-1, "cannot sign with " + signType));
        } else {
            obtainSignListener.onSuccess(0, sign);
        }
    }

    public void queryOrder(String orderId) {
        Initialization.queryOrder(orderId);
    }

    public void commonPayVerify(String data) {
        Initialization.commonPayVerify(data);
    }

    /**
     * A renewal's purchase is verified as any other.
     */
    public void renewPostCommonPayVerify(String data) {
        // Uses the same verify call as commonPayVerify; renewals are not told apart here.
        Initialization.commonPayVerify(data);
    }

    public void queryProductList() {
        Initialization.queryProductList();
    }

    /**
     * Asks for the configured subscription ids, as a JSON array.
     */
    public void querySubscriptionList() {
        // The id collection becomes JSON array text, for example ["a","b"] for two ids, or [] when
        // none are configured.
        Initialization.querySubscriptionList(new JSONArray(ProductConfig.subsProductIds).toString());
    }
    //endregion

    //region events
    public void customizeEvent(int eventId) {
        // Event reporting: the methods from here on pass their arguments to Initialization
        // unchanged, sometimes under other names (stepStart → startStep, taskProcessing →
        // processingTask).
        Initialization.customizeEvent(eventId);
    }

    public void customizeEvent(int eventId, String data) {
        Initialization.customizeEvent(eventId, data);
    }

    public void customizeEvent(int eventId, long time) {
        Initialization.customizeEvent(eventId, time);
    }

    public void adCustomizeEvent(int eventId) {
        Initialization.adCustomizeEvent(eventId);
    }

    public void adCustomizeEvent(int eventId, String data) {
        Initialization.adCustomizeEvent(eventId, data);
    }

    public void stepStart(int accountId, String roleCode, int roleLevel) {
        Initialization.startStep(accountId, roleCode, roleLevel);
    }

    public void stepEnd(int accountId, String roleCode, int roleLevel) {
        Initialization.finishStep(accountId, roleCode, roleLevel);
    }

    public void accountAuthToGameTime() {
        Initialization.accountAuthToGameTime();
    }

    public void roleLogin(int accountId, String roleCode, String roleName, int roleLevel, int roleVipLevel,
                          int zoneId, int strength, int currency, int classId, int ladder, String className,
                          int roleType) {
        Initialization.roleLogin(accountId, roleCode, roleName, roleLevel, roleVipLevel, zoneId, strength,
                currency, classId, ladder, className, roleType);
    }

    public void roleRegister(int accountId, String roleCode, String roleName, int roleLevel, int roleVipLevel,
                             int zoneId, int strength, int currency, int classId, int ladder, String className,
                             int roleType) {
        Initialization.roleRegister(accountId, roleCode, roleName, roleLevel, roleVipLevel, zoneId, strength,
                currency, classId, ladder, className, roleType);
    }

    public void taskStart(int taskId, String taskName, int taskGroup, int taskClass, int taskLevel) {
        Initialization.startTask(taskId, taskName, taskGroup, taskClass, taskLevel);
    }

    public void taskProcessing(int taskId, String taskName, int taskGroup, int taskClass, int taskLevel,
                               int step) {
        Initialization.processingTask(taskId, taskName, taskGroup, taskClass, taskLevel, step);
    }

    public void taskFinish(int taskId, String taskName, int taskGroup, int taskClass, int taskLevel) {
        Initialization.finishTask(taskId, taskName, taskGroup, taskClass, taskLevel);
    }

    public void payRequest(int accountId, String serverId, int gamePlatformId, int pCurrency, int pDollar,
                           String sdkAccount, int userLevel, String gameUid, String gameAccount, String productId,
                           int isSubscription) {
        Initialization.payRequest(accountId, serverId, gamePlatformId, pCurrency, pDollar, sdkAccount, userLevel,
                gameUid, gameAccount, productId, isSubscription);
    }

    public void paySuccess(int accountId, String serverId, int gamePlatformId, int pCurrency, int pDollar,
                           String sdkAccount, int amount, String gameUid, String gameAccount, String productId,
                           int isSubscription) {
        // The same shape as payRequest, except that the seventh argument carries amount instead of
        // userLevel.
        Initialization.paySuccess(accountId, serverId, gamePlatformId, pCurrency, pDollar, sdkAccount, amount,
                gameUid, gameAccount, productId, isSubscription);
    }

    public void payFail(int accountId, String serverId, int gamePlatformId, int pCurrency, int pDollar,
                        String sdkAccount, int userLevel, String gameUid, String gameAccount, String productId,
                        int isSubscription) {
        Initialization.payFail(accountId, serverId, gamePlatformId, pCurrency, pDollar, sdkAccount, userLevel,
                gameUid, gameAccount, productId, isSubscription);
    }

    public void payCancel(int accountId, String serverId, int gamePlatformId, int pCurrency, int pDollar,
                          String sdkAccount, int userLevel, String gameUid, String gameAccount, String productId,
                          int isSubscription) {
        Initialization.payCancel(accountId, serverId, gamePlatformId, pCurrency, pDollar, sdkAccount, userLevel,
                gameUid, gameAccount, productId, isSubscription);
    }

    public void alterCurrency(int accountId, String serverId, String gameUid, int goldCointsChanged,
                              String goldCointsChangedReason, int goldCoinsAfterChanged, int pointsChanged,
                              int pointsChangedReason, int pointsAfterChanged, int diamondChanged,
                              String diamondChangedReason, int diamondAfterChanged, String actionName) {
        Initialization.alterCurrency(accountId, serverId, gameUid, goldCointsChanged, goldCointsChangedReason,
                goldCoinsAfterChanged, pointsChanged, pointsChangedReason, pointsAfterChanged, diamondChanged,
                diamondChangedReason, diamondAfterChanged, actionName);
    }

    public void postCrashLog(String log) {
        Initialization.postCrashLog(log);
    }

    public void postErrorLog(String log) {
        Initialization.postErrorLog(log);
    }

    public void operateFinal(int operateId, String operateUrl) {
        Initialization.operateFinal(operateId, operateUrl);
    }

    public void logAchievedLevelEvent(String data) {
        Initialization.logAchievedLevelEvent(data);
    }

    public void logJoinGroupEvent(String contentId, String contentType, String guid) {
        Initialization.logJoinGroupEvent(contentId, contentType, guid);
    }

    public void logCompletedTutorialEvent(String contentId, boolean successful) {
        Initialization.logCompletedTutorialEvent(contentId, successful);
    }

    public void logCreateGroupEvent(String guid, String accountType, String accountMemb, String contentType) {
        Initialization.logCreateGroupEvent(guid, accountType, accountMemb, contentType);
    }

    public void logPurchasedEvent(String pid, int amount, String contentType, String currency, String accountId,
                                  double price) {
        Initialization.logPurchasedEvent(pid, amount, contentType, currency, accountId, price);
    }

    public void customizeEventToALiYun(int roleCreateTime, String serverId) {
        // Goes through EventReporter under the method's name, not through Initialization, like
        // bindO7UID.
        EventReporter.report("customizeEventToALiYun", roleCreateTime, serverId);
    }

    public void initAliyunParameter(String endPoint, String projectName, String projectLogStore) {
        Initialization.initAliyunParameter(endPoint, projectName, projectLogStore);
    }

    public void sendAliyun(String accountId, String serverId, String roleName, String level, String extInfo) {
        Initialization.sendAliyun(accountId, serverId, roleName, level, extInfo);
    }

    /**
     * The server's hot update config for the account (its data object), or {"code","message"}
     * when the request fails, to the hot update listener.
     */
    public void getHotUpdateConfig(int accountId) {
        // account_id is sent as the only parameter.
        TrackSDK.sendToServer(ApiUrls.HOT_UPDATE, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // optString turns a data object into its JSON text and gives "" when data is
                    // missing. Only a response that is not a JSON object throws here.
                    hotUpdateLoaded(new JSONObject(response).optString("data"));
                } catch (JSONException e) {
                    onFail(e.getMessage(), -1);
                }
            }

            @Override
            public void onFail(String msg, int errorCode) {
                // Failure text reaches the same callback as success, so the listener has to tell
                // the two apart by content.
                hotUpdateLoaded(TrackSDK.failure(errorCode, msg));
            }
        }, "account_id", accountId);
    }

    private void hotUpdateLoaded(String info) {
        if (hotUpdateLoadListener == null) {
            // With no listener set, the result is logged and dropped.
            LogUtils.d("UserCenterImpl--hotUpdateLoadListener is null");
            return;
        }
        hotUpdateLoadListener.getHotUpdateConfigCallBack(info);
    }

    public void getABTestVersion() {
        Initialization.getABTestVersion();
    }

    /**
     * Writes the log lines to files under files/logs as well, keeping the last day days of them.
     */
    public void setLogFileEnable(boolean enable, int day) {
        // Passing null turns file logging off; day is handed to LogUtils as given.
        LogUtils.setLogFile(enable ? new File(activity.getFilesDir(), "logs") : null, day);
    }
    //endregion

    //region screens and device
    public void goToWeb(String webUrl, int webCode) {
        Initialization.goToWeb(webUrl, webCode);
    }

    /**
     * Shows the page in a dialog over the game, with the account id as query parameter account_id.
     */
    public void goToWebDialog(final String adUrl, final int accountId) {
        // The dialog and WebView are built on the UI thread, so this may be called from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.jk_web_dialog);
                WebView page = dialog.findViewById(R.id.jk_web_page);
                page.getSettings().setJavaScriptEnabled(true);
                page.setWebViewClient(new WebViewClient());
                // account_id is appended to any existing query. For example, a page with query x=1
                // and accountId 42 loads with x=1&account_id=42.
                page.loadUrl(Uri.parse(adUrl).buildUpon()
                        .appendQueryParameter("account_id", String.valueOf(accountId)).toString());
                dialog.findViewById(R.id.jk_web_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Called after show, and sets the window to fill the screen in both directions.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
            }
        });
    }

    /**
     * The app's page in the store app, or on the store's web site when no store app is there.
     */
    public void gotoMarket() {
        String packageName = activity.getPackageName();
        try {
            // The market scheme needs a store app to handle it. Without one, startActivity throws
            // and the store's web page opens through goToWeb with code 100.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            Initialization.goToWeb("https://play.google.com/store/apps/details?id=" + packageName, 100);
        }
    }

    public void restartApp() {
        Initialization.restartApp();
    }

    public void startGravitySensor() {
        startSensor(Sensor.TYPE_GRAVITY);
    }

    public void startGyroscopeSensor() {
        startSensor(Sensor.TYPE_GYROSCOPE);
    }

    public void startVibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) activity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // A missing service or vibrator, or a non-positive duration, is logged and skipped.
        // VibrationEffect.createOneShot rejects durations that are not positive.
        if (vibrator == null || !vibrator.hasVibrator() || milliseconds <= 0) {
            LogUtils.i("UserCenterImpl--no vibration for " + milliseconds + " ms");
            return;
        }
        // API 26 and later take a VibrationEffect at default amplitude; older releases use the
        // plain duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Listens to the sensor of that type until the activity is destroyed; a device without it stays silent.
     */
    private void startSensor(int type) {
        if (sensorManager == null) {
            // Uses the application context, so the manager does not depend on the activity.
            sensorManager = (SensorManager) activity.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        }
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(type);
        if (sensor == null) {
            LogUtils.i("UserCenterImpl--no sensor of type " + type);
            return;
        }
        // Unregistering first keeps a repeated start for the same sensor from registering it
        // twice. Events come at the game delay rate.
        sensorManager.unregisterListener(sensorEvents, sensor);
        sensorManager.registerListener(sensorEvents, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Opens the system picker; the picked file goes to the photo album listener.
     */
    public void jumpPhotoAlbum() {
        Intent pick = new Intent(Intent.ACTION_PICK);
        // Restricts the picker to images in shared external storage.
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(pick, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            // With no picker app, the listener hears the failure at once instead of waiting for a
            // result that never comes.
            albumFail("no photo album");
        }
    }

    /**
     * The path of a picked file, or of a copy in the cache of picked content; null when unreadable.
     */
    private String pickedFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme, or a file scheme, is read as a path and must name a regular file.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.isFile() ? file.getPath() : null;
        }
        // Content Uris are copied to a single cache file, so each pick overwrites the last. A path
        // returned earlier then shows the newest picked image.
        File copy = new File(activity.getCacheDir(), "album_pick");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            FileUtils.copy(in, out);
            return copy.getPath();
        } catch (Exception e) {
            LogUtils.e("UserCenterImpl--cannot read " + uri + ": " + e);
            return null;
        }
    }

    private void albumFail(String message) {
        LogUtils.i("UserCenterImpl--photo album: " + message);
        // The message is always logged, but it reaches the game only when a listener is set.
        if (photoAlbumListener != null) {
            photoAlbumListener.onFail(message);
        }
    }

    /**
     * Shares the text and link with the image to Google+ (request 666); a missing image does nothing.
     */
    public void googleShare(final String text, final String imagePath, final String link) {
        // Each share call below runs on the UI thread, so the game may call from any thread; its
        // outcome comes back through shareResults.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseShare.googleShare(text, imagePath, link);
            }
        });
    }

    /**
     * Shares the link to Facebook with the text as quote; without a Facebook login this starts the
     * sign-in instead.
     */
    public void facebookShare(final String text, final String link) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseShare.facebookShare(text, link);
            }
        });
    }

    /**
     * Shares the image to Facebook; a missing image does nothing, no Facebook login starts the sign-in.
     */
    public void facebookShare(final String imagePath) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseShare.facebookShare(imagePath);
            }
        });
    }

    /**
     * Opens the tweet composer with the text, link and image; without a Twitter session this starts the
     * sign-in instead. A missing image does nothing.
     */
    public void twitterShare(final String text, final String imagePath, final String link) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseShare.twitterShare(text, imagePath, link);
            }
        });
    }

    /**
     * Location alone; the overload below adds an x, y position. Both pass their values through as
     * given.
     */
    public void setFloatViewLocation(int location) {
        Initialization.setFloatViewLocation(location);
    }

    public void setFloatViewLocation(int location, int x, int y) {
        Initialization.setFloatViewLocation(location, x, y);
    }

    public void showFloatView() {
        Initialization.showFloatView();
    }

    public void hiddenFloatView() {
        Initialization.hiddenFloatView();
    }

    public void startUserCenter() {
        Initialization.startUserCenter();
    }
    //endregion
}
