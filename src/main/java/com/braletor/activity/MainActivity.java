/*
 * Hosts the Unity player and bridges the game to the native SDK wrappers. onCreate sets up the
 * user center, billing, push, map, ad and tracking singletons and wires listener objects into
 * them. Most callbacks become a UnitySendMessage call on the "JKSdk" object through
 * sendMessageToUnity. The public methods (ad fetch and show wrappers, permission helpers, listener
 * setters) are entry points the game calls; most of them post their work onto the UI thread before
 * touching mAdImpl or userCenter. Lifecycle callbacks forward to userCenter and mO7SdkImpl and
 * also fire negative-numbered EventBus events, while the activity listens on the bus itself
 * through onEvent for order, sign, query, subscription and screenshot requests.
 */
package com.braletor.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.bradedex.mergeAnimal.UnityPlayerActivity;
import com.braletor.contract.CaptureScreenListener;
import com.braletor.engine_common.SdkImpl.AdImpl;
import com.braletor.engine_common.SdkImpl.CssImpl;
import com.braletor.engine_common.SdkImpl.GdtImpl;
import com.braletor.engine_common.SdkImpl.MapImpl;
import com.braletor.engine_common.SdkImpl.O7SdkImpl;
import com.braletor.engine_common.SdkImpl.PushImpl;
import com.braletor.engine_common.SdkImpl.ShareImpl;
import com.braletor.engine_common.SdkImpl.UMengPushImpl;
import com.braletor.engine_common.SdkImpl.UserCenterImpl;
import com.braletor.engine_common.event.ActivityResult;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.event.EventListener;
import com.braletor.engine_common.listener.IABTestVersionLoadListener;
import com.braletor.engine_common.listener.IAdConfigLoadListener;
import com.braletor.engine_common.listener.IAdListener;
import com.braletor.engine_common.listener.ICreateOrderListener;
import com.braletor.engine_common.listener.ICustomServiceListener;
import com.braletor.engine_common.listener.ICustomServiceNotificationListener;
import com.braletor.engine_common.listener.IGameFriendsListener;
import com.braletor.engine_common.listener.IHotUpdateLoadListener;
import com.braletor.engine_common.listener.IIsFirstRunListener;
import com.braletor.engine_common.listener.ILoaderLister;
import com.braletor.engine_common.listener.ILoginListener;
import com.braletor.engine_common.listener.IMapEventListener;
import com.braletor.engine_common.listener.IObtainSignListener;
import com.braletor.engine_common.listener.IPayListener;
import com.braletor.engine_common.listener.IPhotoAlbumListener;
import com.braletor.engine_common.listener.IProductQueryListener;
import com.braletor.engine_common.listener.IPushListener;
import com.braletor.engine_common.listener.ISensorListener;
import com.braletor.engine_common.listener.IShareCallback;
import com.braletor.engine_common.listener.IShareListener;
import com.braletor.engine_common.listener.ISubscribeListener;
import com.braletor.engine_common.listener.IThirdLoginListener;
import com.braletor.engine_common.listener.IUmengRegisterListener;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.engine_common.utils.SdkConfig;
import com.braletor.imagecroplib.ImageCropActivity;
import com.braletor.lib_billing.common.BillStartUp;
import com.braletor.lib_billing.common.LoginListener;
import com.braletor.lib_billing.common.OnGoogleServiceConnectionListener;
import com.braletor.lib_billing.common.PayListener;
import com.braletor.unityCall.UnityCallImpl;
import com.braletor.utils.CheckPermissionUtils;
import com.braletor.utils.NetworkUtils;
import com.braletor.utils.SpUtils;
import com.braletor.utils.TrackSdkConfig;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity implements EventListener {

    /**
     * AD_TYPE, AD_SUB_TYPE, IS_COMPLETE, AD_ECPM, AD_ECPM_CURRENCY and AD_VIEW_CONFIG are used
     * both as keys into the ad result maps handed to iAdListener and as field names in the
     * adStatus JSON, so changing one value changes both sides. AD_POSITION_ID only names the JSON
     * field; its value is read from the map key adPositionId. IS_GRANTED and AD_STATUS appear only
     * in the JSON.
     */
    public static final String IS_GRANTED = "is_granted";
    public static final String AD_STATUS = "ad_status";
    public static final String AD_TYPE = "ad_type";
    public static final String IS_COMPLETE = "is_complete";
    public static final String AD_POSITION_ID = "ad_position_id";
    public static final String AD_SUB_TYPE = "sub_type";
    public static final String AD_VIEW_CONFIG= "ad_view_config";

    public static final String AD_ECPM = "ad_ecpm";
    public static final String AD_ECPM_CURRENCY= "ad_ecpm_currency";

    /**
     * Request codes handed to requestPermissions. onRequestPermissionsResult reports each result
     * to Unity only for GAME, and calls showLogin only for PAY once the deny list is empty. LOGIN
     * is only passed along to the listeners. REQUEST_CROP_IMAGE, declared further down, uses 1002,
     * which sits between these values.
     */
    private static final int PERMISSION_REQUEST_CODE_GAME = 1003;
    private static final int PERMISSION_REQUEST_CODE_LOGIN = 1000;
    private static final int PERMISSION_REQUEST_CODE_PAY = 1001;

    /**
     * Assigned in onCreate before any listener setter runs. Every setter below dereferences it, so
     * they must not be called before onCreate.
     */
    UserCenterImpl userCenter;

    /**
     * Assigned in onCreate right after userCenter. The lifecycle methods use it as the
     * "initialised" guard before calling into userCenter.
     */
    private UnityCallImpl unityCall;
    private GdtImpl mGdtImpl;
    private AdImpl mAdImpl;
    private MapImpl mMapImpl;
    private PushImpl mPushImpl;
    private O7SdkImpl mO7SdkImpl;

    private int width;
    private int height;

    /**
     * Evaluated once, when the activity instance is constructed. The -5000 event appends a
     * separator, the app_id folder and CAPTURE_SCREEN_NAME, e.g. app_id 42 gives <external
     * storage>/unity3d/42/dessertchain.jpg.
     */
    private final String CAPTURE_SCREEN_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/unity3d";
    private final String CAPTURE_SCREEN_NAME = "/dessertchain.jpg";
    /**
     * Posted on event 1015 in place of a file path when the capture fails, so listeners on 1015
     * must compare the payload against this text to tell failure from success.
     */
    public static final String CAPTURE_SCREEN_FAIL_MSG = "GET CAPTURE FAIL";

    /**
     * Becomes true once onCreate has installed the login listeners. After that, setLoginListener
     * returns at once, so repeated calls from the game never install a second set.
     */
    private boolean hasSetLoginListener = false;

    /**
     * Crop and save parameters copied into the ImageCropActivity intent by jumpToImageCrop.
     * onCreate overwrites the 800 x 800 crop box with 600 x 800 through initCropRect;
     * initCropParams and drawCircle let the game change the rest before it opens the album.
     */
    private int mWidth = 800;
    private int mHeight = 800;
    private int mRadius = 400;
    private int mImgWidth = 400;
    private int mImgHeight = 400;
    private int mCompressRate = 100;
    private int mAlpha = 0;
    private boolean isDrawCircle = false;
    /**
     * Set to true by a BillStartUp login success. A later third-login success clears it only when
     * BillStartUp.isSupportPushVerify is also true.
     */
    private boolean isAnonymousMode = false;
    /**
     * True after any login success callback, false after logout or a login error. mLoginType is
     * sent as account_type on third-login success only when lib_billing_reflex_class_name matches
     * one specific class name; otherwise 11 is sent.
     */
    public boolean isLoginSuccess = false;
    public int mLoginType = 1;
    /**
     * Written by handleLoginSuccess and sent as jkopen_id in the tracking extras of purchases and
     * ads. Events raised before the first login therefore carry an empty string.
     */
    private String currentOpenId = "";

    /**
     * Lets the window draw into the short-edge display cutout. This happens only on API 28 and
     * above (SDK_INT greater than O_MR1) and only when the SdkConfig key set_cutout is exactly
     * "true". It is reapplied in onResume and after each login success, not just at creation.
     */
    private void setDisplayCutout() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            String setCutout = SdkConfig.getInstance().getKey("set_cutout");
            if ("true".equals(setCutout)) {
                LogUtils.i("MainActivity--set display cutout");
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
    }


    /**
     * Order matters here. The SDK singletons are created first, then bus listeners and billing are
     * registered. Next, -5 is fired with the saved state and the login listeners are installed
     * once. Push starts only when the launching intent allows it. Last, the first-run, hot-update
     * and A/B-test callbacks are hooked up to Unity messages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkConfig sdkConfig = SdkConfig.getInstance();
        // SdkConfig.init must come before setDisplayCutout, because setDisplayCutout reads the
        // set_cutout key from it.
        sdkConfig.init(this);
        setDisplayCutout();

        userCenter = UserCenterImpl.getInstance();
        userCenter.onCreate(this);
        unityCall = UnityCallImpl.getInstance(this);
        mMapImpl = MapImpl.getInstance();
        mPushImpl = PushImpl.getInstance();
        mAdImpl = AdImpl.getInstance();
        mO7SdkImpl = O7SdkImpl.getInstance();
        // mO7SdkImpl gets the same savedInstanceState as the activity, so it can restore its own
        // state after process recreation.
        mO7SdkImpl.onCreate(this, savedInstanceState);
        mGdtImpl = GdtImpl.getInstance();
        initEvent();
        // A billing start-up exception is only printed, so the rest of onCreate, including the
        // login listener setup, still runs.
        try {
            BillStartUp.initPurchase(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // savedInstanceState is null on a fresh start, so bus listeners for -5 must accept a null
        // payload.
        EventBus.getInstance().fireEvent(-5, savedInstanceState);
        // On the first pass the flag is still false. setLoginListener installs the listeners, and
        // the flag is then set so later calls are ignored.
        if (!hasSetLoginListener) {
            setLoginListener();
            hasSetLoginListener = true;
        }

        // The push extra defaults to false, so the push SDK stays untouched unless the launcher
        // passes hasPushPermission true. The listener is installed before registerPush is called.
        boolean isOpenPush = getIntent().getBooleanExtra("hasPushPermission", false);
        if (isOpenPush) {
            //有推送权限，进行sdk初始化
            unityCall.initPush();
            setPushListener();
            unityCall.registerPush();
        }

        unityCall.setConfig("", "", 0);
        // Sets the default crop box to 600 wide and 800 high, replacing the field defaults of 800
        // x 800.
        initCropRect(600, 800);
        userCenter.setIsFirstRunListener(new IIsFirstRunListener() {
            @Override
            public void onFirstRunNotify(boolean isFirstRun) {
                sendMessageToUnity("is_first_run", String.valueOf(isFirstRun));
            }
        });

        userCenter.setHotUpdateLoadListener(new IHotUpdateLoadListener() {
            @Override
            public void getHotUpdateConfigCallBack(String info) {
                sendMessageToUnity("getHotUpdateConfigCallback", info);
            }
        });

        userCenter.setABTestVersionLoadListener(new IABTestVersionLoadListener() {
            @Override
            public void getABTestVersionCallBack(String info) {
                sendMessageToUnity("getABTestVersionCallBack", info);
            }
        });

        EventBus.getInstance().postEvent(1011);
        // Only the exact value "1" enables this. Any other value or a missing key skips it.
        String isUpload = TrackSdkConfig.getInstance().get("toufang_upload_pay_on_start");
        if ("1".equals(isUpload)) {
            // 启动3秒后发送一次充值事件广播
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Log.i("UNITYCALL", "Main post broadcast");
                    // Fixed payload: content id "7", quantity 1, currency CNY, amount 100, marked
                    // successful. It is sent once per onCreate as the purchase action broadcast.
                    Bundle bundle = new Bundle();
                    bundle.putString("content_type", "bradedex");
                    bundle.putString("content_name", "bradedex2");
                    bundle.putString("content_id", "7");
                    bundle.putInt("content_num", 1);
                    bundle.putString("payment_channel", "bradedex");
                    bundle.putString("currency", "CNY");
                    bundle.putBoolean("is_success", true);
                    bundle.putInt("currency_amount", 100);
                    Intent intent = new Intent();
                    intent.setAction("com.bradedex.action.purchase");
                    intent.putExtras(bundle);
                    sendBroadcast(intent);
                }
            }, 3000);

        }

        // Posts event 1201 with whatever userCenter.getPhoneMessages returns, once per creation.
        EventBus.getInstance().postEvent(1201, userCenter.getPhoneMessages());

        // Only String payloads on event 2005 are forwarded to Unity as getProductList; payloads of
        // any other type are silently ignored.
        EventBus.getInstance().addListener(2005, new EventListener() {
            @Override
            public void onEvent(int eventId, Object obj) {
                if (obj instanceof String) {
                    LogUtils.d("MainActivity--huawei product info");
                    sendMessageToUnity("getProductList", (String) obj);
                }
            }
        });

    }

    /**
     * 打开相册，选择图片
     */
    public void setPhotoAlbumListener() {
        // A picked image path goes straight into jumpToImageCrop, so Unity learns the final
        // outcome as photoAlbumSuccess or photoAlbumError from onActivityResult. Only a failure to
        // pick an image is reported from here.
        LogUtils.d("MainActivity--setPhotoAlbumListener");
        userCenter.setPhotoAlbumListener(new IPhotoAlbumListener() {
            @Override
            public void onSuccess(String path) {
                jumpToImageCrop(path);
            }

            @Override
            public void onFail(String msg) {
                sendMessageToUnity("photoAlbumError", msg);
            }
        });
    }

    /**
     * Stores the crop box size sent as the width and height extras. It takes effect on the next
     * jumpToImageCrop call, not on a crop screen already open.
     */
    public void initCropRect(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * isDraw and radius are sent as isShowCircle and radius. The radius field defaults to 400,
     * half of the default 800 box.
     */
    public void drawCircle(boolean isDraw, int radius) {
        isDrawCircle = isDraw;
        mRadius = radius;
    }

    /**
     * compressRate travels as save_quality and alpha as save_alpha, next to the saved image width
     * and height.
     */
    public void initCropParams(int imgWidth, int imgHeight, int compressRate, int alpha) {
        mImgWidth = imgWidth;
        mImgHeight = imgHeight;
        mCompressRate = compressRate;
        mAlpha = alpha;
    }

    /**
     * onActivityResult matches this code, together with RESULT_OK, to turn the crop result into a
     * Unity message.
     */
    private static final int REQUEST_CROP_IMAGE = 1002;

    public void jumpToImageCrop(String path) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("filePath", path);
        intent.putExtra("width", mWidth);
        intent.putExtra("height", mHeight);
        intent.putExtra("isShowCircle", isDrawCircle);
        intent.putExtra("radius", mRadius);
        intent.putExtra("save_width", mImgWidth);
        intent.putExtra("save_height", mImgHeight);
        intent.putExtra("save_quality", mCompressRate);
        intent.putExtra("save_alpha", mAlpha);
        // The result comes back through onActivityResult, which reads the resultPath extra from
        // the returned intent.
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    /**
     * 初始化地图
     */
    public void initMap() {
        // Returns early when map_key is missing, so no location is ever sent in that case. With a
        // key, each location string from MapImpl is forwarded to Unity as locationMsg.
        String mapKey = TrackSdkConfig.getInstance().get("map_key");
        if (mapKey == null) {
            LogUtils.d("MainActivity--initMap map key is null");
            return;
        }
        mMapImpl.init(this, mapKey, new IMapEventListener() {
            @Override
            public void onLocation(String info) {
                sendMessageToUnity("locationMsg", info);
            }
        });
    }

    /**
     * 友盟的推送监听器
     */
    public void setUMengPushListener() {
        LogUtils.d("MainActivity--setUMengPushListener");
        // Uses the same pushToken and pushErrorMsg message names as setPushListener, so Unity
        // cannot tell which push provider produced a token.
        UMengPushImpl.getInstance().register(new IUmengRegisterListener() {
            @Override
            public void success(String token) {
                LogUtils.d("MainActivity--onRegister UmengPush Success");
                sendMessageToUnity("pushToken", token);
            }

            @Override
            public void fail(String msg) {
                LogUtils.d("MainActivity--onRegister UMengPush Fail");
                sendMessageToUnity("pushErrorMsg", msg);
            }
        });
    }

    /**
     * 设置推送的监听器
     */
    public void setPushListener() {
        LogUtils.d("MainActivity--setPushListener");
        // Replaces any earlier push listener on the shared PushImpl. Besides the token messages,
        // incoming pushes are forwarded as pushMsg.
        mPushImpl.setPushListener(new IPushListener() {
            @Override
            public void onRegisterSuccess(String msg) {
                LogUtils.d("MainActivity--onRegisterSuccess");
                sendMessageToUnity("pushToken", msg);
            }

            @Override
            public void onRegisterFail(String msg) {
                LogUtils.d("MainActivity--onRegisterFail");
                sendMessageToUnity("pushErrorMsg", msg);
            }

            @Override
            public void onMessage(String msg) {
                LogUtils.d("MainActivity--onMessage");
                sendMessageToUnity("pushMsg", msg);
            }
        });
    }

    /**
     * 设置重力陀螺仪感应的监听器
     */
    public void setSensorListener() {
        LogUtils.d("MainActivity--setSensorListener");
        // Gravity and gyroscope readings are forwarded as strings, exactly as userCenter produces
        // them, under gravityMsg and gyroscopeMsg.
        userCenter.setSensorListener(new ISensorListener() {
            @Override
            public void onGravity(String info) {
                LogUtils.d("MainActivity--onGravity");
                sendMessageToUnity("gravityMsg", info);
            }

            @Override
            public void onGyroscope(String info) {
                LogUtils.d("MainActivity--onGyroscope");
                sendMessageToUnity("gyroscopeMsg", info);
            }
        });
    }

    /**
     * 设置登录监听器
     */
    public void setLoginListener() {

        // This guard is what makes the onCreate call the only effective one. Any later call from
        // the game returns here.
        if (hasSetLoginListener) {
            LogUtils.d("MainActivity--already set loginListener");
            return;
        }
        LogUtils.d("MainActivity--setLoginListener");
        // Both keys come from TrackSdkConfig. A missing key yields null, which never equals "1",
        // so only BillStartUp.isBradedex can then choose the centralised path.
        String isSingle = TrackSdkConfig.getInstance().get("single");
        String channelType = TrackSdkConfig.getInstance().get("channel_type");
        // Uses the centralised listener when BillStartUp.isBradedex is set, or when "single" or
        // "channel_type" equals "1". Otherwise it installs the third-login listener together with
        // the BillStartUp listener.
        if (BillStartUp.isBradedex||"1".equals(isSingle)||"1".equals(channelType)) {
            centralizationLoginListener();
        } else {
            setThirdLoginListener();
            billStartUpLoginListener();
        }
    }

    /**
     * loader上传配置成功或失败
     */
    public void setLoaderListener() {
        LogUtils.d("MainActivity--setLoaderListener");
        // On success, distributor_id and channel_id are copied from SharedPreferences into
        // TrackSdkConfig before Unity is told. Tracking code reading TrackSdkConfig afterwards
        // therefore sees the loader's values.
        userCenter.setLoaderListener(new ILoaderLister() {
            @Override
            public void onSuccess() {
                LogUtils.d("MainActivity--loaderSuccess");
                TrackSdkConfig.getInstance().setDistributorId(SpUtils.getInt(MainActivity.this, "distributor_id"));
                TrackSdkConfig.getInstance().setChannelId(SpUtils.getInt(MainActivity.this, "channel_id"));
                sendMessageToUnity("loaderSuccess", "loader success");

            }

            @Override
            public void onFail() {
                LogUtils.d("MainActivity--loaderFail");
                sendMessageToUnity("loaderFail", "loader fail");
            }
        });
    }


    /**
     * 国内渠道的登录监听回调
     */
    public void centralizationLoginListener() {
        LogUtils.d("MainActivity--centralizationLoginListener");
        // On success the order is: reapply the cutout, run handleLoginSuccess (which sets
        // currentOpenId and mAccessToken), set the flag, bind the mO7SdkImpl UID if one exists,
        // and post 7124 with the openId.
        userCenter.setLoginListener(new ILoginListener() {
            @Override
            public void onLoginSuccess(String mode, String accountName, int accountType, String openId, String accessToken, String channelData) {
                setDisplayCutout();
                handleLoginSuccess(mode, accountName, accountType, openId, accessToken, channelData);
                isLoginSuccess = true;

                //向朝夕传递标识
                String uid = mO7SdkImpl.getUID(MainActivity.this);
                if (uid != null) {
                    userCenter.bindO7UID(uid);
                }
                //抛出用户openId事件
                EventBus.getInstance().postEvent(7124, openId);
            }

            @Override
            public void onLogoutSuccess() {
                isLoginSuccess = false;
                handleLogoutSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                handleLoginError(errorCode, errorMsg);
                isLoginSuccess = false;
            }
        });

        // Records a log-in session event for every login; the third argument is "new" only when
        // the user center reports a first login, otherwise null.
        userCenter.setIsFirstLoginListener(new IIsFirstRunListener() {
            @Override
            public void onFirstRunNotify(boolean isFirstLogin) {
                LogUtils.d("MainActivity--centralizationLoginListener-isFirstLogin:" + isFirstLogin);
                mO7SdkImpl.addEvent("log-in", "session", (isFirstLogin ? "new" : null), null, null, null, null, null, null, false);
            }
        });
    }

    /**
     * bill_startup中登录回调
     */
    private void billStartUpLoginListener() {
        LogUtils.d("MainActivity--billStartUpLoginListener");
        // Unlike the centralised path, this passes an empty extra, so the user_id sent to Unity is
        // "". It also registers with mGdtImpl and marks the session anonymous.
        BillStartUp.setLoginListener(new LoginListener() {
            @Override
            public void loginSuccess(String mode, String accountName, int accountType, String openId, String accessToken, String channelData) {
                handleLoginSuccess(mode, accountName, accountType, openId, accessToken, "");
                mGdtImpl.register();
                isAnonymousMode = true;
                isLoginSuccess = true;

                //抛出用户openId事件
                EventBus.getInstance().postEvent(7124, openId);
            }

            @Override
            public void loginFail(String msg, int type) {
                LogUtils.d("MainActivity--loginOnError:" + msg + "  " + type);
                isLoginSuccess = false;
                handleLoginError(type, msg);
                JSONObject value = new JSONObject();
                try {
                    value.put("code", type);
                    value.put("message", msg);
                    value.put("time", System.currentTimeMillis() / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userCenter.customizeEvent(182, value.toString());
            }

            @Override
            public void logoutSuccess() {
                handleLogoutSuccess();
                isLoginSuccess = false;
                String isSingleGame = TrackSdkConfig.getInstance().get("single");
                if("2".equals(isSingleGame)){
                    return;
                }
                userCenter.logout();
            }

            @Override
            public void logoutFail(String msg, int type) {
                LogUtils.d("MainActivity--loginOnError:" + msg);
                handleLoginError(type, msg);
            }

        });
    }

    public void setPayListener() {
        // Both pay listeners are installed only when lib_billing_reflex_class_name is non-empty;
        // otherwise neither userCenter nor BillStartUp gets one from here.
        LogUtils.d("MainActivity--setPayListener");
        String className = TrackSdkConfig.getInstance().get("lib_billing_reflex_class_name");
        if(!TextUtils.isEmpty(className)){
            userCenter.setPayListener(mIPayListener);
            BillStartUp.setPayListener(mPayListener);
        }
    }

    /**
     * client支付回调(国内渠道)
     */
    IPayListener mIPayListener = new IPayListener() {
        // Unity is notified and mGdtImpl records the purchase before the message is parsed, so a
        // non-JSON message only loses the purchase tracking event. Missing realAmount, iap_id or
        // order_id fields are passed on as null.
        @Override
        public void onSuccess(int code, String message) {
            LogUtils.d("MainActivity--IPayListener--onSuccess");
            sendMessageToUnity("paySuccess", message);
            handleGdtPurchase();
            try {
                JSONObject messageJson = new JSONObject(message);
                String amount = messageJson.optString("realAmount", null);
                String itemId = messageJson.optString("iap_id", null);
                String orderId = messageJson.optString("order_id", null);
                // The extra JSON for the tracking event combines a fixed store name, the open id
                // from the last login and the order number.
                JSONObject mapJson = new JSONObject();
                mapJson.put("store", "loongcheer");
                mapJson.put("jkopen_id", currentOpenId);
                mapJson.put("order_no", orderId);
                String extra = mapJson.toString();
                mO7SdkImpl.addEvent("be_verification", "purchase", amount, itemId, null, null, "true", null, extra, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFail(int code, String message) {
            LogUtils.d("MainActivity--IPayListener--onFail");
            // message must be a JSON object. If parsing fails, messageJson stays null and no payFail is
            // sent. For code -1 the original fields are kept unless the network is down, in which
            // case code becomes 9999. For example, code 1203 overwrites "code" with 1203 and
            // "message" with the not-logged-in text inside the original payload.
            JSONObject messageJson = null;
            try {
                messageJson = new JSONObject(message);
                if (code == -1) {
                    if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                        messageJson.put("code", 9999);
                        messageJson.put("message", "网络开小差了");
                    }
                } else if (code == 1203) {
                    messageJson.put("code", code);
                    messageJson.put("message", "用户未登录");
                } else {
                    messageJson.put("code", code);
                    messageJson.put("message", message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (messageJson != null) {
                sendMessageToUnity("payFail", messageJson.toString());
            }
        }

        @Override
        public void onCancel(int code, String message) {
            LogUtils.d("MainActivity--IPayListener--onCancel");
            sendMessageToUnity("payCancel", message);
        }

        @Override
        public void onProcessing(int code, String message) {
            LogUtils.d("MainActivity--IPayListener--onProcessing");
            sendMessageToUnity("paying", message);
        }
    };


    /**
     * 支付监听（国内渠道）
     */
    PayListener mPayListener = new PayListener() {
        // Mirrors mIPayListener.onSuccess: Unity is notified and mGdtImpl records the purchase,
        // but no tracking event is added because the message is not parsed.
        @Override
        public void paySuccess(String msg) {
            LogUtils.d("MainActivity--paySuccess:msg:");
            sendMessageToUnity("paySuccess", msg);
            handleGdtPurchase();
        }

        @Override
        public void paying(String msg) {
            LogUtils.d("MainActivity--paying:msg:");
            sendMessageToUnity("paying", msg);
        }


        @Override
        public void payFail(String msg) {
            LogUtils.d("MainActivity--payFail:msg:");
            sendMessageToUnity("payFail", msg);
        }


        @Override
        public void payCancel(String msg) {
            LogUtils.d("MainActivity--payCancel:msg:");
            sendMessageToUnity("payCancel", msg);
        }

        @Override
        public void selectPay(final String orderInfo) {
            LogUtils.d("MainActivity--selectPay");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userCenter.setPayListener(mIPayListener);
                    handleBradedexPay(orderInfo);
                }
            });
        }
    };

    /**
     * Expects a JSON object whose roleInfo and orderInfo values are parsed again as JSON. Missing
     * numeric fields become 0 and missing strings become "". If roleInfo or orderInfo is absent,
     * its empty text fails to parse; the exception is only logged and no purchase is launched.
     */
    private void handleBradedexPay(String orderInfo) {
        LogUtils.d("WebViewPresenter--handleBradedexPay");
        try {
            JSONObject object = new JSONObject(orderInfo);
            String roleInfoStr = object.optString("roleInfo");
            String orderInfoStr = object.optString("orderInfo");

            JSONObject roleInfoJson = new JSONObject(roleInfoStr);
            JSONObject orderInfoJson = new JSONObject(orderInfoStr);

            String iapId = orderInfoJson.optString("iap_id");
            String cpOrderNo = orderInfoJson.optString("cp_order_id");
            String cpParameters = orderInfoJson.optString("extra_params");
            int payAmount = orderInfoJson.optInt("real_currency_amount");
            String payCurrency = orderInfoJson.optString("real_currency_type");

            int serverId = roleInfoJson.optInt("server_id");
            String roleId = roleInfoJson.optString("role_id");
            String roleName = roleInfoJson.optString("role_name");
            int roleCreateTime = roleInfoJson.optInt("role_create_time");
            int roleLevel = roleInfoJson.optInt("role_level");
            int vipLevel = roleInfoJson.optInt("vip_level");
            String goodsName = orderInfoJson.optString("goods_name");
            // The argument order here must match launchPurchase's twelve-parameter overload, which
            // differs from the fourteen-parameter call used for event 1111.
            userCenter.launchPurchase(iapId, cpOrderNo, cpParameters, payAmount, payCurrency, serverId, roleId, roleName, roleCreateTime, roleLevel, vipLevel, goodsName);
        } catch (Exception e) {
            LogUtils.i("WebViewPresenter--handleBradedexPay exception : " + e.getCause());
            e.printStackTrace();
        }
    }


    /**
     * 国内渠道的第三方登录回调
     */
    public void setThirdLoginListener() {
        LogUtils.d("MainActivity--setThirdLoginListener");
        // On success, event 1105 gets the raw message here, and handleLoginSuccess later fires
        // 1105 again with its own JSON, so listeners may see two payloads for one login.
        userCenter.setThirdLoginListener(new IThirdLoginListener() {
            @Override
            public void onSuccess(int code, String message) {
                LogUtils.d("金科账号作为第三方登录，登录成功返回数据给游戏");
                setDisplayCutout();
                isLoginSuccess = true;

                EventBus.getInstance().fireEvent(1105, message);
                // Custom event 181 carries the current time in whole seconds, not milliseconds.
                userCenter.customizeEvent(181, System.currentTimeMillis() / 1000);
                try {
                    // open_id and access_token are read with getString, which throws when they are
                    // missing. That skips handleLoginSuccess, the 7124 post, the session event and
                    // the UID binding, leaving isLoginSuccess true.
                    JSONObject jsonObject = new JSONObject(message);
                    String loginOnPlatformFail = TrackSdkConfig.getInstance().get("bradedex_login_on_platform_fail");
                    // With bradedex_login_on_platform_fail set to "1", success reaches Unity only
                    // while UnityCallImpl.isLogining() is true; otherwise it is always forwarded.
                    if("1".equals(loginOnPlatformFail)){
                        // 只有正在发起登录时才回调登录成功
                        if(UnityCallImpl.isLogining()){
                            handleLoginSuccess("", "", (("LoongCheerPurchaseManager").equals(TrackSdkConfig.getInstance().get("lib_billing_reflex_class_name")) ? mLoginType : 11), jsonObject.getString("open_id"), jsonObject.getString("access_token"), "");
                        }
                    }else{

                        handleLoginSuccess("", "", (("LoongCheerPurchaseManager").equals(TrackSdkConfig.getInstance().get("lib_billing_reflex_class_name")) ? mLoginType : 11), jsonObject.getString("open_id"), jsonObject.getString("access_token"), "");
                    }



                    //抛出用户openId事件
                    EventBus.getInstance().postEvent(7124, jsonObject.getString("open_id"));
                    // A missing is_first_login field counts as a returning user, so the session
                    // event then carries null instead of "new".
                    boolean isBradedexFirstLogin = jsonObject.optBoolean("is_first_login",false);
                    mO7SdkImpl.addEvent("log-in", "session", (isBradedexFirstLogin ? "new" : null), null, null, null, null, null, null, false);

                    //向朝夕传递标识
                    String uid = mO7SdkImpl.getUID(MainActivity.this);
                    if (uid != null) {
                        userCenter.bindO7UID(uid);
                    }
                    // isAnonymousMode stays true unless BillStartUp.isSupportPushVerify holds,
                    // even after a successful third-party login.
                    if (isAnonymousMode) {
                        if (BillStartUp.isSupportPushVerify) {
                            isAnonymousMode = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String message) {
                isLoginSuccess = false;
                EventBus.getInstance().fireEvent(1108, message);
                JSONObject value = new JSONObject();
                try {
                    value.put("code", code);
                    value.put("message", message);
                    value.put("time", System.currentTimeMillis() / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userCenter.customizeEvent(182, value.toString());

                String loginOnPlatformFail = TrackSdkConfig.getInstance().get("bradedex_login_on_platform_fail");
                if(!"1".equals(loginOnPlatformFail)){
                    handleLoginError(code, message);
                }
            }
        });
    }


    /**
     * 国内渠道的创建订单回调设置
     */
    public void setCreateOrderListener() {
        LogUtils.d("MainActivity--setCreateOrderListener");
        // Success only fires 1106 on the bus; nothing is sent to Unity from here.
        userCenter.setCreateOrderListener(new ICreateOrderListener() {
            @Override
            public void onSuccess(int code, String msg) {
                LogUtils.d("MainActivity--createOrder success");
                EventBus.getInstance().fireEvent(1106, msg);
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.d("MainActivity--createOrder fail,code:"+code+",msg:"+msg);
                EventBus.getInstance().fireEvent(1109,msg);
                JSONObject value = new JSONObject();
                try {    //网络连接不上时，code:9999
                    if(code == -1){
                        if(!NetworkUtils.isNetworkConnected(getApplicationContext())){
                            value.put("code",9999);
                            value.put("message","网络开小差了");
                        }
                    }else if(code == 1203){
                        value.put("code", code);
                        value.put("message", "用户未登录");
                    }else {
                        value.put("code", code);
                        value.put("message", msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMessageToUnity("payFail",value.toString());
            }
        });
    }

    /**
     * 国内渠道的第三方支付的生成签名回调
     */
    public void setObtainSignListener() {
        LogUtils.d("MainActivity--setObtainSignListener");
        // Success fires 1107 only. Failure fires 1110 and forwards the raw message to Unity as
        // payFail, without wrapping it in a code.
        userCenter.setObtainSignListener(new IObtainSignListener() {
            @Override
            public void onSuccess(int code, String msg) {
                EventBus.getInstance().fireEvent(1107, msg);
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.d("MainActivity--obtain sign fail msg:" + msg);
                EventBus.getInstance().fireEvent(1110, msg);
                sendMessageToUnity("payFail", msg);
            }
        });
    }

    /**
     * Both login paths end here. It records the open id and token, builds a JSON such as
     * {"code":0,"message":"login success","mode":"","account_type":11,"open_id":"abc",...}, fires
     * 1105, sends loginSuccess and then asks for the product list.
     */
    private void handleLoginSuccess(String mode, String accountName, int accountType, String openId, String accessToken, String extra) {
        LogUtils.d("MainActivity--handleLoginSuccess");
        // Called before anything else, so UnityCallImpl sees the login as finished even if the
        // JSON building fails.
        UnityCallImpl.loginFinish();
        currentOpenId = openId;
        mAccessToken = accessToken;
        JSONObject value = new JSONObject();
        try {
            value.put("code", 0);
            value.put("message", "login success");
            value.put("mode", mode);
            value.put("account_name", accountName);
            value.put("account_type", accountType);
            value.put("open_id", openId);
            value.put("access_token", accessToken);
            value.put("user_id", extra);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String loginResult = value.toString();
        EventBus.getInstance().fireEvent(1105, loginResult);
        sendMessageToUnity("loginSuccess", loginResult);

        //查询商品列表
        userCenter.queryProductList();
    }

    /**
     * Sends the fixed text "logoutSuccess" as both the method name and the payload; no flags are
     * changed here, since callers reset isLoginSuccess themselves.
     */
    private void handleLogoutSuccess() {
        LogUtils.d("MainActivity--logoutSuccess");
        sendMessageToUnity("logoutSuccess", "logoutSuccess");
    }

    /**
     * Both this and handleLoginSuccess call UnityCallImpl.loginFinish, so every reported login
     * outcome, success or error, clears it.
     */
    private void handleLoginError(int code, String message) {
        LogUtils.d("MainActivity--handleLoginError");
        UnityCallImpl.loginFinish();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessageToUnity("loginError", jsonObject.toString());
    }

    /**
     * Used only by showPayErrorWithoutPermission. The code and message are wrapped into the same
     * shape mIPayListener.onFail sends as payFail.
     */
    private void handlePayError(int code, String message) {
        LogUtils.d("MainActivity--handlePayError");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        LogUtils.d("MainActivity---errorMsg:" + jsonStr);
        sendMessageToUnity("payFail", jsonStr);
    }

    /**
     * The null check on unityCall stands in for "onCreate completed"; userCenter is created just
     * before it. Event -3 is fired on every start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d("MainActivity--onStart");
        if (unityCall != null) {
            userCenter.onStart();
        }
        EventBus.getInstance().fireEvent(-3);
    }

    /**
     * The cutout is reapplied, and mGdtImpl.startApp runs on every resume, not only the first.
     * Event -1 is posted last.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("MainActivity--onResume");
        setDisplayCutout();
        if (unityCall != null) {
            userCenter.onResume(this);
        }
        if (mO7SdkImpl != null) {
            mO7SdkImpl.onResume(this);
        }
        if (mGdtImpl != null) {
            mGdtImpl.startApp(this);
        }
        EventBus.getInstance().postEvent(-1);
    }

    /**
     * Also invoked directly by iAdListener when a non-banner ad is shown, so the SDK pause hooks
     * and the -2 and -7 events run then as well.
     */
    @Override
    protected void onPause() {
        LogUtils.d("MainActivity--onPause");
        super.onPause();
        if (unityCall != null) {
            userCenter.onPause(this);
        }
        if (mO7SdkImpl != null) {
            mO7SdkImpl.onPause(this);
        }
        EventBus.getInstance().postEvent(-2);
        EventBus.getInstance().postEvent(-7);
    }

    /**
     * mUnityPlayer is inherited from UnityPlayerActivity; it is paused here after the user center
     * stop hook, before -4 is fired.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d("MainActivity--onStop");
        if (unityCall != null) {
            userCenter.onStop();
        }
        mUnityPlayer.pause();
        EventBus.getInstance().fireEvent(-4);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every focus change, gained or lost, is fired as -2000 with the Boolean focus state.
        EventBus.getInstance().fireEvent(-2000, hasFocus);
    }


    /**
     * super.onDestroy runs first, then the user center is torn down and its broadcast receiver
     * unregistered. The map is destroyed, -6 is fired, and ad resources are recycled last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("MainActivity--onDestroy");

        if (unityCall != null) {
            userCenter.onDestroy();
            userCenter.unregisterBroadcastReceiver();
        }
        if (mMapImpl != null) {
            mMapImpl.destroy();
        }
        EventBus.getInstance().fireEvent(-6);
        if (mAdImpl != null) {
            mAdImpl.recycle();
        }
    }

    /**
     * The back key is always consumed with true, so super.onKeyDown never sees it. Unity is told
     * isExitWindow only when exit_window equals "0"; a missing or other value is just logged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.d("MainActivity--onBackPressed");
            EventBus.getInstance().fireEvent(-10);
            String isExitWindow = TrackSdkConfig.getInstance().get("exit_window");
            if (TextUtils.isEmpty(isExitWindow)) {
                LogUtils.i("TrackSdkConfig.properties exit_window is null");
            }
            if ("0".equals(isExitWindow)) {
                LogUtils.i("Channel does not exit the window");
                sendMessageToUnity("isExitWindow", "isExitWindow");
            } else {
                LogUtils.i("Channel has exit window");
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every result passes through all the steps below in order: the crop check, the user center,
     * mO7SdkImpl, the billing handler, and finally bus event -9.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("MainActivity--onActivityResult");
        // A canceled crop, or any result code other than RESULT_OK, produces no Unity message at
        // all. An OK result with no data or an empty resultPath reports photoAlbumError.
        if (requestCode == REQUEST_CROP_IMAGE && resultCode == RESULT_OK) {
            //处理裁剪事件
            if (data != null) {
                String path = data.getStringExtra("resultPath");
                if (TextUtils.isEmpty(path)) {
                    sendMessageToUnity("photoAlbumError", "图片裁剪失败");
                } else {
                    sendMessageToUnity("photoAlbumSuccess", path);
                }
            } else {
                sendMessageToUnity("photoAlbumError", "图片裁剪失败");
            }
        }

        if (unityCall != null) {
            userCenter.onActivityResult(requestCode, resultCode, data);
        }
        if (mO7SdkImpl != null) {
            String platformId = TrackSdkConfig.getInstance().get("platform_id");
            // For platform_id "330", request code 102 is handed to mO7SdkImpl as 999; every other
            // combination is forwarded unchanged.
            if ("330".equals(platformId) && requestCode == 102) {
                mO7SdkImpl.onActivityResult(MainActivity.this, 999, resultCode, data);
            } else {
                mO7SdkImpl.onActivityResult(this, requestCode, resultCode, data);
            }
        }

        // super.onActivityResult runs only when BillStartUp.handleGooglePayResult returns true.
        if (BillStartUp.handleGooglePayResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        EventBus.getInstance().fireEvent(-9, new ActivityResult(requestCode, resultCode, data));
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.d("MainActivity--onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    /**
     * Event -13 is fired with the new intent before setIntent, so a listener calling getIntent
     * during the event still gets the previous one and should use the payload instead.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d("MainActivity--onNewIntent");
        EventBus.getInstance().fireEvent(-13, intent);
        setIntent(intent);
    }

    /**
     * Calls the superclass versions directly, skipping this class's onResume and
     * onWindowFocusChanged. None of the SDK resume hooks, the cutout or events -1 and -2000 run.
     */
    public void setRestart() {
        super.onResume();
        super.onWindowFocusChanged(true);
    }

    /**
     * After firing -12, this also calls the superclass resume and focus handlers directly. The
     * normal lifecycle then calls this class's onResume as well.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.d("MainActivity--onRestart");
        EventBus.getInstance().fireEvent(-12);
        super.onResume();
        super.onWindowFocusChanged(true);
    }

    /**
     * Reached only when something calls onBackPressed explicitly, because onKeyDown consumes the
     * back key.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mO7SdkImpl != null)
            mO7SdkImpl.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventBus.getInstance().fireEvent(-14,newConfig);
    }

    /**
     * Registers this activity for each id below; they all arrive in onEvent, which dispatches on
     * the id.
     */
    private void initEvent() {
        EventBus.getInstance().addListener(1100, this);
        EventBus.getInstance().addListener(1101, this);
        EventBus.getInstance().addListener(1102, this);
        EventBus.getInstance().addListener(1103, this);
        EventBus.getInstance().addListener(1104, this);
        EventBus.getInstance().addListener(-5000,this);
        EventBus.getInstance().addListener(1202,this);
        EventBus.getInstance().addListener(1111,this);
    }

    /**
     * Ids 1100 to 1104 need a Map payload and do nothing otherwise. 1111 parses obj.toString() as
     * JSON, 1202 ignores the payload, and -5000 uses none. Unknown ids fall through to default.
     */
    @Override
    public void onEvent(int eventId, Object obj) {
        Log.d("LogUtils","MainActivity************onEvent");
        Map<String, Object> map = null;
        if(obj instanceof Map<?, ?>){
             map = (Map<String, Object>) obj;
        }
        switch (eventId){
            case 1100:
                Log.d("LogUtils","MainActivity************onEvent--THIRD_LOGIN");
                if(map!=null)
                    unityCall.loginThirdAccount((String)map.get("third_login_message"));
                break;
            case 1101:
                Log.d("LogUtils","MainActivity************onEvent--THIRD_PAY_SIGN");
                if(map!=null){
                    // The sign listener is installed before obtainSign, so the result fires 1107
                    // or 1110 from setObtainSignListener.
                    setObtainSignListener();
                    unityCall.obtainSign((String) map.get("sign_str"),(String)map.get("sign_type"));
                }
                break;
            case 1102:
                Log.d("LogUtils","MainActivity************onEvent--THIRD_PAY_VERIFY_ORDER");
                if(map!=null){
                    unityCall.commonPayVerify((String)map.get("orderInfo"));
                }
                break;
            case 1103:
                Log.d("LogUtils","MainActivity************onEvent--THIRD_PAY_RE_VERIFY_ORDER");
                if(map!=null){
                    unityCall.renewPostCommonPayVerify((String)map.get("extra_str"));
                }
                break;
            case 1104:
                Log.d("LogUtils","MainActivity************onEvent--THIRD_QUERY_ORDER");
                if(map!=null){
                    // mIPayListener is rebound before the query, so the query outcome reaches
                    // Unity as paySuccess, payFail, payCancel or paying.
                    userCenter.setPayListener(mIPayListener);
                    unityCall.queryOrder((String)map.get("jk_order_id"));
                }
                break;
            case 1111:
                Log.i("LogUtils","MainActivity************onEvent--THIRD_CREATE_ORDER");
                try {
                    // The payload must render as a JSON object, e.g. a JSON string or a
                    // JSONObject. Missing keys become "" or 0, and a parse failure is only
                    // printed. cpOpenId is passed as the user id argument.
                    JSONObject object = new JSONObject(obj.toString());
                    String iapId= object.optString("iapId");
                    String cpOrderId= object.optString("cpOrderId");
                    String extraParams= object.optString("extraParams");
                    int realCurrencyAmount= object.optInt("realCurrencyAmount");
                    String realCurrencyType= object.optString("realCurrencyType");
                    int serverId= object.optInt("serverId");
                    String roleId= object.optString("roleId");
                    String userId= object.optString("cpOpenId");
                    String roleName= object.optString("roleName");
                    int roleCreateTime= object.optInt("roleCreateTime");
                    int roleLevel= object.optInt("roleLevel");
                    int vipLevel= object.optInt("vipLevel");
                    String paymentType= object.optString("paymentType");
                    String goodsName= object.optString("goodsName");
                    userCenter.launchPurchase(iapId,cpOrderId,extraParams,realCurrencyAmount,realCurrencyType,serverId,roleId,userId,roleName,roleCreateTime,roleLevel,vipLevel,paymentType,goodsName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1202:
                Log.d("LogUtils","MainActivity************onEvent--THIRD_QUERY_SUBSCRIPTION");
                // The subscribe listener is reinstalled on every request before
                // querySubscriptionList, so the answer reaches Unity as getSubscriptionList.
                setSubscribeListener();
                userCenter.querySubscriptionList();
                break;
            case -5000:
                LogUtils.d("MainActivity--CAPTURE_SCREEN_ID");
                String gameAppId = TrackSdkConfig.getInstance().get("app_id");
                // The path is a final local so the capture listener below can post it back on
                // event 1015.
                final String captureScreenGamePath = CAPTURE_SCREEN_PATH + File.separator + gameAppId;
                File file = new File(captureScreenGamePath);
                // The directory and an empty target file are created only when the app folder is
                // missing; an existing folder is reused without recreating the file.
                if (!file.exists()) {
                    try {
                        file.mkdirs();
                        File captureScreen = new File(captureScreenGamePath + CAPTURE_SCREEN_NAME);
                        captureScreen.createNewFile();
                    } catch (IOException e) {
                        LogUtils.d("MainActivity************create capture file error");
                        e.printStackTrace();
                    }
                }

                // Unity is asked to write the capture to this path. The listener set right after
                // answers on 1015 with the path or CAPTURE_SCREEN_FAIL_MSG.
                getCaptureScreen(captureScreenGamePath + CAPTURE_SCREEN_NAME);
                unityCall.setCaptureScreenListener(new CaptureScreenListener() {
                    @Override
                    public void onGetCaptureScreenSucceed(String msg) {
                        LogUtils.d("MainActivity************get capture succeed");
                        EventBus.getInstance().postEvent(1015,captureScreenGamePath + CAPTURE_SCREEN_NAME);
                    }

                    @Override
                    public void onGetCaptureScreenFail(String msg) {
                        LogUtils.d("MainActivity************get capture fail");
                        EventBus.getInstance().postEvent(1015,CAPTURE_SCREEN_FAIL_MSG);

                    }
                });
                break;

            default:
                break;
        }

    }

    /**
     * Sends the target file path to Unity under getCapture; the capture result arrives through
     * unityCall's CaptureScreenListener.
     */
    public void getCaptureScreen(String path){
        LogUtils.d("MainActivity--getCaptureScreen："+path);
        sendMessageToUnity("getCapture",path);
    }

    /**
     * Reports loginError with code 9998 and then asks again for every permission still in the deny
     * list, using the LOGIN request code.
     */
    public void showLoginErrorWithoutPermission(String message) {
        LogUtils.i("MainActivity--showLoginErrorWithoutPermission: " + message);
        handleLoginError(9998,message);
        requestPermission(PERMISSION_REQUEST_CODE_LOGIN);
    }

    /**
     * Reports payFail with code 9998 and then re-requests the denied permissions with the PAY
     * code; once they are all granted, onRequestPermissionsResult calls showLogin.
     */
    public void showPayErrorWithoutPermission(String message){
        LogUtils.i("MainActivity--payFail:showPayErrorWithoutPermission: " + message);
        handlePayError(9998,message);
        requestPermission(PERMISSION_REQUEST_CODE_PAY);
    }

    /**
     * 请求用户给予权限
     */
    public void requestPermission(int requestCode){
        try{
            // Nothing to ask for when the deny list is empty; no dialog appears and no result
            // callback follows.
            if (CheckPermissionUtils.denyPermissions.isEmpty()) return;
            String[] permissions = CheckPermissionUtils.denyPermissions.toArray(new String[CheckPermissionUtils.denyPermissions.size()]);
            // Below API 23 permissions cannot be requested at runtime, so nothing happens and no
            // result callback follows.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                requestPermissions(permissions, requestCode);
            }
        }catch (Exception e){
            LogUtils.d("申请权限出错："+e.getMessage());
        }
    }

    /**
     * unity请求权限
     * @param permission
     */
    public void requestPermission(String permission){
        LogUtils.d("MainActivity---requestPermission");
        try{
            String[] permissions ={permission};
            // On API 23 and above the answer arrives in onRequestPermissionsResult under the GAME
            // code. Below that, install-time grants apply, so Unity is told at once that the
            // permission is granted.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                requestPermissions(permissions, PERMISSION_REQUEST_CODE_GAME);
            }else {
                sendMessageToUnity("permissionRequestResult",getPermissionResult(permission,PackageManager.PERMISSION_GRANTED));
            }
        }catch (Exception e){
            LogUtils.d("申请权限出错："+e.getMessage());
        }
    }

    /**
     * unity查询权限
     * @param permission
     * @return
     */
    public String checkPermissionGranted(String permission){
        // Returns JSON like {"permission":"android.permission.CAMERA","result":0}, where 0 means
        // granted and -1 denied. Below API 23 the result is always 0.
        LogUtils.d("MainActivity---checkPermissionGranted");
        int grantResult = PackageManager.PERMISSION_GRANTED;
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            grantResult = checkSelfPermission(permission);
        }
        return getPermissionResult(permission,grantResult);
    }

    /**
     * Shared by the check and request paths, so Unity parses one shape: the permission name plus
     * the raw PackageManager grant value.
     */
    private String getPermissionResult(String permission,int grantResult){
        JSONObject value = new JSONObject();
        try {
            value.put("permission",permission);
            value.put("result",grantResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("MainActivity---getPermissionResult--result:"+value.toString());
        return value.toString();
    }

    /**
     * The raw results go to the user center and mGdtImpl first; this class then updates the deny
     * list, reports to Unity, posts -2001 and uploads denial events.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.d("MainActivity---onRequestPermissionsResult："+requestCode);
        if (userCenter != null) {
            userCenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if(mGdtImpl != null){
            mGdtImpl.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        //0获得授权，-1未获得授权
        for(int i = 0; i < grantResults.length; i++) {
            // The permissions.length check keeps the removal within range if the two arrays differ
            // in length.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED && permissions.length > i) {
                CheckPermissionUtils.denyPermissions.remove(permissions[i]);
            }

            // Only requests made with the GAME code produce one permissionRequestResult message
            // per permission.
            if(requestCode == PERMISSION_REQUEST_CODE_GAME){
                sendMessageToUnity("permissionRequestResult",getPermissionResult(permissions[i],grantResults[i]));
            }
        }

        // showLogin is triggered only after a PAY-code request, and only when every denied
        // permission has since been granted.
        if(requestCode == PERMISSION_REQUEST_CODE_PAY && CheckPermissionUtils.denyPermissions.isEmpty()) {
            unityCall.showLogin();
        }

        // Listeners on -2001 receive a map holding the request code and both raw arrays, the same
        // ones passed to this method.
        Map<String,Object> map = new HashMap<>();
        map.put("requestCode",requestCode);
        map.put("permissions",permissions);
        map.put("grantResults",grantResults);
        EventBus.getInstance().postEvent(-2001,map);

        uploadPermissionEvent(permissions,grantResults);
    }

    /**
     * Records custom event 193 once for each permission not granted, with its name as the reason;
     * an empty result array records nothing.
     */
    private void uploadPermissionEvent(String[] permissions, int[] grantResults) {
        if(grantResults == null || grantResults.length == 0) return;
        for (int i = 0; i< grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                JSONObject value = new JSONObject();
                try {
                    value.put("reason",permissions[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userCenter.customizeEvent(193, value.toString());


            }
        }
    }

    /**
     * 初始化广告
     */
    @Deprecated
    public void initAd() {
        // mAdImpl is used without the null check the other wrappers have, so this must not run
        // before onCreate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdImpl.initAd(MainActivity.this);
                mAdImpl.setAdListener(iAdListener);
            }
        });
    }

    /**
     * 初始化广告
     */
    public void initAd(final String serverId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both ids default to -1. A missing or non-numeric app_id or platform_id is caught
                // as NumberFormatException and initAd receives -1 for them.
                int appId = -1,platformId = -1;
                try {
                    appId = Integer.valueOf(TrackSdkConfig.getInstance().get("app_id"));
                    platformId = Integer.valueOf(TrackSdkConfig.getInstance().get("platform_id"));
                }catch (NumberFormatException e){
                    LogUtils.d("广告初始化获取app id或者平台id错误");
                    e.printStackTrace();
                }
                // The config result reaches Unity through mIAdConfigLoadListener as
                // load_ad_config_success or load_ad_config_fail; the ad event listener is set
                // after init.
                mAdImpl.initAd(MainActivity.this,serverId,appId,platformId,mIAdConfigLoadListener);
                mAdImpl.setAdListener(iAdListener);
            }
        });

    }

    /**
     * 广告配置加载监听回调
     */
    IAdConfigLoadListener mIAdConfigLoadListener = new IAdConfigLoadListener() {
        // The config info string is forwarded untouched; nothing else observes the load result.
        @Override
        public void onSuccess(String info) {
            sendMessageToUnity("load_ad_config_success",info);
        }

        @Override
        public void onFail(String info) {
            sendMessageToUnity("load_ad_config_fail",info);
        }
    };

    /**
     * Shared by both initAd overloads. Showing a non-banner ad runs this activity's onPause, and
     * closing or completing one runs onResume, so the SDK hooks and bus events follow full-screen
     * ads.
     */
    private IAdListener iAdListener = new IAdListener() {
        @Override
        public void loadSuccess(Map<Object, Object> result) {
            sendAdStatus("adFetchSuccess", result);
            sendO7AdsEvents(result.get(AD_TYPE).toString(), "adFetchSuccess");
        }

        @Override
        public void loadFail(Map<Object, Object> result) {
            sendAdStatus("adFetchFail", result);
            sendO7AdsEvents(result.get(AD_TYPE).toString(), "adFetchFail");
        }

        // A missing AD_TYPE counts as a non-banner ad here, so the activity is paused for it too.
        @Override
        public void showSuccess(Map<Object, Object> result) {
            String adType = "";
            if(result.get(AD_TYPE)!=null){
                adType = result.get(AD_TYPE).toString();
            }
            if(!adType.equals("banner")){
                onPause();
            }
            sendO7AdsEvents(adType, "adShowSuccess");
            sendAppflyerEvent("adShowSuccess",false,result);
            sendAdStatus("adShowSuccess", result);
        }

        @Override
        public void showFail(Map<Object, Object> result) {
            sendAdStatus("adShowFail", result);
            sendO7AdsEvents(result.get(AD_TYPE).toString(), "adShowFail");
        }

        // IS_COMPLETE is unboxed to boolean for the tracking call, so the closing SDK must put a
        // Boolean into the map.
        @Override
        public void adClosed(Map<Object, Object> result) {
            String adType = "";
            if(result.get(AD_TYPE)!=null){
                adType = result.get(AD_TYPE).toString();
            }
            if(!adType.equals("banner")){
                onResume();
            }
            sendAppflyerEvent("adClose",(Boolean)result.get(IS_COMPLETE),result);
            sendAdStatus("adClose", result);
        }

        @Override
        public void adClicked(Map<Object, Object> result) {
            sendAdStatus("adClick", result);
        }

        // The action id adShowCmplete is spelt this way in both the tracking switch and the Unity
        // payload; changing it in one place breaks the match in the other.
        @Override
        public void showComplete(Map<Object, Object> result) {
            String adType = "";
            if(result.get(AD_TYPE)!=null){
                adType = result.get(AD_TYPE).toString();
            }
            if(!adType.equals("banner")){
                onResume();
            }
            sendO7AdsEvents(adType, "adShowCmplete");
            sendAdStatus("adShowCmplete", result);
        }
    };

    /**
     * For example, a fetch failure of a reward ad sends
     * {"ad_status":"adFetchFail","ad_type":"reward",...,"ad_errcode":...,"ad_errmsg":...}. Close
     * adds completion and eCPM data, and show success adds the view config.
     */
    private void sendAdStatus(String adState, Map<Object, Object> result) {
        JSONObject resultJson = new JSONObject();
        try {
            // String.valueOf turns a missing platform_id into "null", which matches neither value,
            // so the permission flag is simply left out.
            String platform = String.valueOf(TrackSdkConfig.getInstance().get("platform_id"));
            if(platform.equals("6") || platform.equals("60"))
                resultJson.put(IS_GRANTED,CheckPermissionUtils.checkPermissionGranted(this,Manifest.permission.READ_PHONE_STATE));
            resultJson.put(AD_STATUS,adState);
            resultJson.put(AD_TYPE,result.get(AD_TYPE));
            resultJson.put(AD_SUB_TYPE,result.get(AD_SUB_TYPE));
            resultJson.put(AD_POSITION_ID,result.get("adPositionId"));
            if("adFetchFail".equals(adState) || "adShowFail".equals(adState)){
                resultJson.put("ad_errcode",result.get("ad_errcode"));
                resultJson.put("ad_errmsg",result.get("ad_errmsg"));
            }
            if("adClose".equals(adState)){
                resultJson.put(IS_COMPLETE,result.get(IS_COMPLETE));
                resultJson.put(AD_ECPM,result.get(AD_ECPM));
                resultJson.put(AD_ECPM_CURRENCY,result.get(AD_ECPM_CURRENCY));
            }
            if("adShowSuccess".equals(adState)){
                resultJson.put(AD_VIEW_CONFIG,result.get(AD_VIEW_CONFIG));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("UnityCallImpl--handleAdListener---"+resultJson.toString());
        sendMessageToUnity("adStatus", resultJson.toString());
    }

    /**
     * unity层--判断广告是否正在打开
     * @param adType
     * @return
     *              true 表示正在打开，false表示没有打开
     */
    public boolean isOpeningAd(String adType) {
        // Delegates straight to mAdImpl on the caller's thread, unlike the fetch and show
        // wrappers, which post to the UI thread.
        return mAdImpl.isOpeningAd(adType);
    }

    /**
     * 拉取一次指定类型广告
     *
     * @param adType
     */
    @Deprecated
    public void fetchAd(final String adType) {
        // All fetch and show wrappers below post to the UI thread, so they return before the ad
        // SDK runs. Results arrive later through iAdListener as adStatus messages.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdImpl.fetchAd(adType);
            }
        });
    }


    /**
     * 拉取一次默认adId和page的banner广告
     */
    @Deprecated
    public void fetchBannerAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdImpl!=null)
                    mAdImpl.fetchBannerAd();
            }
        });
    }


    /**
     * 拉取一次默认adId,指定page的banner广告
     */
    public void fetchBannerAd(final String pageId) {
        // The pageId lets several banners be fetched and later shown or hidden independently
        // through the matching showBannerAd and isShowBannerAd overloads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 if(mAdImpl!=null)
                    mAdImpl.fetchBannerAd(pageId);
            }
        });
    }


    /**
     * 拉取一次特定adId,page的banner广告
     *
     * @param adId
     * @param pageId
     */

    public void fetchBannerAd(final String pageId, final String adId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdImpl!=null)
                    mAdImpl.fetchBannerAd(pageId, adId);
            }
        });
    }


    /**
     * 拉取一次特定adid,page,宽,高的banner广告
     *
     * @param adId
     * @param pageId
     * @param width
     * @param height
     */
    public void fetchBannerAd(final String pageId, final String adId, final int width, final int height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdImpl!=null)
                    mAdImpl.fetchBannerAd(pageId, adId, width, height);
            }
        });
    }


    /**
     * 根据isShow状态,显示或隐藏banner
     *
     * @param isShow
     */
    @Deprecated
    public void isShowBannerAd(final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdImpl!=null)
                    mAdImpl.isShowBannerAd(isShow);
            }
        });
    }

    /**
     * 根据isShow状态,显示或隐藏指定page的banner
     *
     * @param isShow
     * @param pageId
     */
    public void isShowBannerAd(final boolean isShow, final String pageId) {
        // Note the argument order flips: mAdImpl takes the page id first and the visibility
        // second.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdImpl!=null)
                    mAdImpl.isShowBannerAd(pageId, isShow);
            }
        });
    }


    /**
     * 已废弃,不再显示广告
     */
    @Deprecated
    public void showBannerAd(int left, int top, int right, int bottom, int gravity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                }
            }
        });
    }

    @Deprecated
    public void showBannerAd(final int location) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showBannerAd(MainActivity.this, location);
                }
            }
        });
    }

    /**
     * 显示指定page由fetchBannerAd拉到的广告
     *
     * @param location
     * @param pageId
     */
    public void showBannerAd(final int location, final String pageId) {
        // Shows the banner that fetchBannerAd loaded for the same pageId; location is passed
        // through unchanged to mAdImpl.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showBannerAd(MainActivity.this, location, pageId);
                }
            }
        });
    }

    @Deprecated
    public void showBannerAd(final int pixX, final int pixY) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showBannerAd(MainActivity.this, pixX, pixY);
                }
            }
        });
    }

    public void showBannerAd(final int pixX, final int pixY, final String pageId) {
        // Positions the page's banner by pixel coordinates rather than a location code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null) {
                    mAdImpl.showBannerAd(MainActivity.this, pixX, pixY, pageId);
                }
            }
        });
    }

    /**
     * 拉取一次插屏广告
     */
    @Deprecated
    public void fetchInterAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdImpl!= null){
                    mAdImpl.fetchInterAd();
                }
            }
        });

    }

    /**
     * 拉取一次指定pageId的插屏广告
     */
    public void fetchInterAd(final String pageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdImpl!= null){
                    mAdImpl.fetchInterAd(pageId);
                }
            }
        });

    }


    /**
     * 拉取一次指定pageId和adId的插屏广告
     *
     * @param adId
     * @param pageId
     */

    public void fetchInterAd(final String pageId, final String adId) {
        //如果是插屏广告，增加一个广告事件
        sendO7AdsEvents("interstitial", "adFetchInterstitial");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdImpl!=null){
                    mAdImpl.fetchInterAd(pageId, adId);
                }
            }
        });

    }


    /**
     * 显示上一次调用fetchInterAd拉取的广告
     */
    @Deprecated
    public void showInterAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdImpl!= null){
                    mAdImpl.showInterAd();
                }
            }
        });

    }


    /**
     * 显示特定pageId的上一次调用fetchInterAd拉取的广告
     */
    public void showInterAd(final String pageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdImpl!= null){
                    mAdImpl.showInterAd(pageId);
                }
            }
        });

    }


    /**
     * 拉取一次激励视频广告
     */
    @Deprecated
    public void fetchRewardAd() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdImpl!=null){
                    mAdImpl.fetchRewardAd();
                }
            }
        });


    }


    /**
     * 拉取一次特定pageId的激励视频广告
     */
    public void fetchRewardAd(final String pageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdImpl!=null){
                    mAdImpl.fetchRewardAd(pageId);
                }
            }
        });
    }


    /**
     * 拉取一次特定pageId和adId的激励视频广告
     *
     * @param adId
     * @param pageId
     */
    public void fetchRewardAd(final String pageId, final String adId) {
        //如果是激励视频，增加一个广告事件
        sendO7AdsEvents("video", "adFetchVideo");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdImpl!=null){
                    mAdImpl.fetchRewardAd(pageId, adId);
                }
            }
        });
    }


    /**
     * 显示上一次由fetchRewardAd拉取的广告
     */
    @Deprecated
    public void showRewardAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdImpl!=null){
                    mAdImpl.showRewardAd();
                }
            }
        });

    }


    /**
     * 显示上一次由fetchRewardAd且id相符的广告
     */
    public void showRewardAd(final String pageId) {
        // Shows the reward ad that fetchRewardAd loaded for this pageId; completion and closing
        // come back through iAdListener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mAdImpl!=null){
                    mAdImpl.showRewardAd(pageId);
                }
            }
        });
    }

    /**
     * Native ads are keyed by adPositionId; the same id is used by showNativeAd and isShowNativeAd
     * to address the fetched ad.
     */
    public void fetchNativeAd(final String adPositionId, final String adId, final String adSubType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null){
                    mAdImpl.fetchNativeAd(adPositionId,adId,adSubType);
                }

            }
        });
    }

    public void showNativeAd(final String adPositionId,final String adSubType,final String adLocationParam) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null){
                    mAdImpl.showNativeAd(MainActivity.this, adPositionId,adSubType,adLocationParam);
                }
            }
        });
    }

    public void isShowNativeAd(final String adPositionId, final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdImpl != null){
                    mAdImpl.isShowNativeAd(adPositionId,isShow);
                }
            }
        });
    }


    /**
     * @param adType 广告类型
     */
    @Deprecated
    public void showAd(final String adType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdImpl.showAd(adType);
            }
        });

    }

    /**
     * @param adType 广告类型
     */
    @Deprecated
    public void closeAd(final String adType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdImpl.closeAd(adType);
            }
        });
    }

    /**
     * Every message targets the GameObject named JKSdk, with type as the method name and info as
     * its single string argument. It is posted to the UI thread, so callers on any thread can use
     * it.
     */
    private void sendMessageToUnity(final String type, final String info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("JKSdk", type, info);
            }
        });
    }

    /**
     * Only the typed onSuccess and onCancel callbacks reach Unity; the untyped ones just log.
     */
    public void share(int shareType, String multiTitle, String multiText, String multiImgPath, String wxSessionUrl,
                      String wxFriendUrl, String qqUrl, String qzoneUrl) {
        ShareImpl.getInstance().showShare(this, shareType, multiTitle, multiText, multiImgPath,
                wxSessionUrl, wxFriendUrl, qqUrl, qzoneUrl, new IShareCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.d("UnityCallImpl--share success");
                    }

                    @Override
                    public void onFail() {
                        LogUtils.d("UnityCallImpl--share fail");
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.d("UnityCallImpl--share cancel");
                    }


                    // Sends UNITY_SHARE_CALLBACK with result 0 and the share type, calling
                    // UnitySendMessage directly on the callback's thread rather than through
                    // sendMessageToUnity.
                    @Override
                    public void onSuccess(int type) {
                        JSONObject nativeShareCallback = new JSONObject();
                        try {
                            nativeShareCallback.put("result", 0);
                            nativeShareCallback.put("type", type);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtils.i("share success:" + nativeShareCallback.toString());
                        UnityPlayer.UnitySendMessage("JKSdk", "UNITY_SHARE_CALLBACK", nativeShareCallback.toString());
                    }

                    @Override
                    public void onCancel(int type) {
                        // 0 表示成功，1表示取消
                        JSONObject nativeShareCallback = new JSONObject();
                        try {
                            nativeShareCallback.put("result", 1);
                            nativeShareCallback.put("type", type);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtils.i("share cancel:" + nativeShareCallback.toString());
                        UnityPlayer.UnitySendMessage("JKSdk", "UNITY_SHARE_CALLBACK", nativeShareCallback.toString());
                    }
                });
    }

    /**
     * Google, Facebook and Twitter share results reach Unity as shareSuccess, shareCancel or shareFail.
     */
    public void setForeignShareListener() {
        LogUtils.d("MainActivity--setForeignShareListener");
        userCenter.setShareListener(new IShareListener() {
            @Override
            public void onSuccess() {
                sendMessageToUnity("shareSuccess", "share success");
            }

            @Override
            public void onCancel() {
                sendMessageToUnity("shareCancel", "share cancel");
            }

            @Override
            public void onFail() {
                sendMessageToUnity("shareFail", "share fail");
            }
        });
    }

    /**
     * The game friends reach Unity as friendList, a JSON array.
     */
    public void getFriendList() {
        LogUtils.d("MainActivity--getFriendList");
        userCenter.getFriends(new IGameFriendsListener() {
            @Override
            public void onFriends(String friends) {
                sendMessageToUnity("friendList", friends);
            }
        });
    }

    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }


    /**
     * Sends {"value": amount} using unityCall's current real currency amount, so the amount
     * reflects the last order UnityCallImpl recorded rather than the callback's message.
     */
    public void handleGdtPurchase() {
        JSONObject object = new JSONObject();
        try {
            object.put("value", unityCall.getRealCurrencyAmount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mGdtImpl.purchase(object.toString());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is fired as -2002 before normal dispatch; the return value still comes from
        // the superclass.
        EventBus.getInstance().fireEvent(-2002, ev);
        return super.dispatchTouchEvent(ev);
    }

    public void cancelAccountData() {

    }

    /**
     * Forwards info to Unity as paySuccess directly, without billing, purchase tracking or
     * parsing.
     */
    public void sendFakeChargeResult(String info) {
        LogUtils.d("MainActivity--sendFakeChargeResult");
        sendMessageToUnity("paySuccess", info);
    }

    public void sendO7AdsEvents(String adType, String actionId) {
        String isOpenAd = SdkConfig.getInstance().getKey("open_o7_ads");

        // Tracking runs only when open_o7_ads equals "0" exactly; a missing key also disables it.
        if (!"0".equals(isOpenAd)) {
            return;
        }

        // Only video and interstitial ads are tracked, so reward and banner types stop here.
        if (!adType.equals("video") && !adType.equals("interstitial")) {
            return;
        }

        String failReason = null;
        String adName = "";

        // For example, adType video with adFetchFail gives the name video-requested-failed with
        // reason request-fail. An action with no case, such as adShowCmplete for interstitials,
        // leaves adName empty, and the event is still sent with that empty name.
        if (adType.equals("video")) {
            switch (actionId) {
                case "adFetchVideo":
                    adName = "video-requested";
                    break;
                case "adFetchSuccess":
                    adName = "video-loaded";
                    break;
                case "adFetchFail":
                    failReason = "request-fail";
                    adName = "video-requested-failed";
                    break;
                case "adShowCmplete":
                    adName = "video-shown-complete";
                    break;
                case "adShowFail":
                    failReason = "load-fail";
                    adName = "video-shown-failed";
                    break;
                case "adShowSuccess":
                    adName = "video-shown";
                    break;
            }
        } else {
            switch (actionId) {
                case "adFetchSuccess":
                    adName = "interstitial-loaded";
                    break;
                case "adFetchInterstitial":
                    adName = "interstitial-requested";
                    break;
                case "adFetchFail":
                    failReason = "request-fail";
                    adName = "interstitial-failed";
                    break;
                case "adShowFail":
                    failReason = "load-fail";
                    adName = "interstitial-shown-failed";
                    break;
                case "adShowSuccess":
                    adName = "interstitial-shown";
                    break;
            }
        }
        String extra = "";
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("jkopen_id", currentOpenId);
            extra = extraJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mO7SdkImpl != null) {
            mO7SdkImpl.addEvent(adName, "ads", failReason, null, null, null, null, null, extra, false);
        }
    }

    /**
     * For example, a completed reward ad at position 3 closing yields ads_Rewarded_3. Interstitial
     * and banner events are named on any state except adClose, and anything else produces no
     * event.
     */
    private void sendAppflyerEvent(String adState, boolean isComplete, Map<Object, Object> result) {
        String eventName = "";
        try {
            String adType = result.get(AD_TYPE).toString();
            LogUtils.d("MainActivity--adType:"+adType);
            if(adType.equals("reward") && isComplete){
                eventName = "ads_Rewarded_"+result.get("adPositionId");
            }else if(adType.equals("interstitial") && !adState.equals("adClose")){
                eventName = "ads_Interstitial_"+result.get("adPositionId");
            }else if(adType.equals("banner") && !adState.equals("adClose")){
                eventName = "ads_Banner_"+result.get("adPositionId");
            }
            // Nothing is sent when no name was built or unityCall is not yet set. A missing
            // AD_TYPE throws and is caught above.
            if(unityCall != null && !TextUtils.isEmpty(eventName))
                unityCall.appflyerCustomEvent(eventName,"");

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 国内渠道的获取订阅商品
     */
    public void setSubscribeListener() {
        // Replaces the user center's subscribe listener; event 1202 calls this before every
        // subscription query.
        userCenter.setSubscribeListener(new ISubscribeListener() {
            @Override
            public void getSubscriptionList(String iapListStr) {
                LogUtils.d("MainActivity--getSubscriptionList:" + iapListStr);
                sendMessageToUnity("getSubscriptionList", iapListStr);
            }
        });
    }

    /**
     * 国内渠道的获取谷歌商品信息
     */
    public void setProductQueryListener() {
        // Product lists from userCenter go to Unity as getProductList, the same name used by the
        // event 2005 listener in onCreate.
        userCenter.setProductQueryListener(new IProductQueryListener() {
            @Override
            public void getProductList(String product) {
                LogUtils.d("MainActivity--getProductList:" + product);
                sendMessageToUnity("getProductList", product);
            }
        });
    }


    /**
     * Returns null until the first handleLoginSuccess; logout does not clear it.
     */
    public String getAccessToken() {
        return mAccessToken;
    }

    private String mAccessToken;


    /**
     * 客服接口相关
     */
    public void addCustomServiceListener() {
        // A success message must be a JSON object; type is added to it before it is sent as
        // csListenerSuccess, and a parse failure sends nothing.
        CssImpl.getInstance().addCustomServiceListener(new ICustomServiceListener() {
            @Override
            public void onSuccess(int type, String message) {
                LogUtils.d("MainActivity--addCustomServiceListener:" + type);
                try {
                    JSONObject result = new JSONObject(message);
                    result.put("type", type);
                    sendMessageToUnity("csListenerSuccess", result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int type, int code, String message) {
                LogUtils.d("MainActivity--addCustomServiceListener--onFailure:" + type);
                JSONObject result = new JSONObject();
                try {
                    result.put("type", type);
                    result.put("code", code);
                    result.put("message", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMessageToUnity("csListenerFailure", result.toString());
            }
        });
    }

    public void addPushMessageListener() {
        // Incoming customer-service messages are forwarded raw. A notification click is wrapped as
        // {"code":0,"message":"success","data":{"ticket_id":...,"state":...}}.
        CssImpl.getInstance().addCustomServiceNotificationListener(new ICustomServiceNotificationListener() {
            @Override
            public void onMessaging(String message) {
                LogUtils.d("MainActivity--addPushMessageListener--onMessaging");
                sendMessageToUnity("csPushMessaging", message);
            }

            @Override
            public void onClickNotification(int ticketId, int ticketStatus) {
                LogUtils.d("MainActivity--addPushMessageListener--onClickNotification:" + ticketStatus);
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 0);
                    result.put("message", "success");
                    JSONObject data = new JSONObject();
                    data.put("ticket_id", ticketId);
                    data.put("state", ticketStatus);
                    result.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMessageToUnity("csClickNotification", result.toString());

            }
        });
    }

    /**
     * 添加OnGoogleServiceConnectionListener
     */
    public void addGoogleServiceListener() {
        // Every connection callback is reported to Unity as googleServiceCallBack with its code
        // and message, whatever the code.
        BillStartUp.setGoogleServiceConnectListener(new OnGoogleServiceConnectionListener() {
            @Override
            public void onCallBack(int code, String message) {
                LogUtils.d("MainActivity--addGoogleServiveListener--code:" + code + " msg:" + message);
                JSONObject result = new JSONObject();
                try {
                    result.put("code", code);
                    result.put("message", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMessageToUnity("googleServiceCallBack", result.toString());
            }
        });
    }

}
