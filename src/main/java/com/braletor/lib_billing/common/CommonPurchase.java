package com.braletor.lib_billing.common;

import android.app.Activity;

import com.braletor.engine_common.event.EventListener;
import com.braletor.engine_common.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a platform's purchase manager, which BillStartUp creates by name and registers on the
 * EventBus. The platform overrides the calls it supports; the bases here only log, but logout,
 * which needs nothing of the platform, reports its success.
 */
public abstract class CommonPurchase implements EventListener {

    public interface PlatformListener {
        void onLogoutSuccess();
    }

    protected Activity mActivity;
    protected LoginListener mLoginListener;
    protected PayListener mPayListener;
    protected PlatformListener platformListener;

    public void initSdk(Activity activity) {
        mActivity = activity;
    }

    public void login() {
        LogUtils.d("CommonPurchase--login");
    }

    public void loginType(int loginType) {
        LogUtils.d("CommonPurchase--loginType:" + loginType);
    }

    public void bindLoginType(int bindType) {
        LogUtils.d("CommonPurchase--bindLoginType:" + bindType);
    }

    public void logout() {
        LogUtils.d("CommonPurchase--logout");
        if (mLoginListener != null) {
            mLoginListener.logoutSuccess();
        }
    }

    public void queryProductList() {
        LogUtils.d("CommonPurchase--queryProductList");
    }

    @Override
    public void onEvent(int eventId, Object obj) {
        LogUtils.d("CommonPurchase--onEvent:" + eventId);
    }

    public void appsflyerEvent(String eventName, String eventValues) {
        LogUtils.d("CommonPurchase--appsflyerEvent:" + eventName);
    }

    public void appsflyerPurchase(int priceCents, String currency, String productId, String orderId,
                                  String extraJson) {
        LogUtils.d("CommonPurchase--appsflyerPurchase:" + productId);
    }

    /**
     * orderJson holds the keys UnityCallImpl.launchPurchase builds (iapId, cpOrderId, ...).
     */
    public abstract void buy(String orderJson);

    public abstract String[] getPermissions();

    public abstract boolean isBradedex();

    /**
     * {"iap_id","order_id","cp_order_id","code","message"}; null values are left out.
     */
    protected String getPayMessage(String iapId, String orderId, int code, String msg, String cpOrderId) {
        JSONObject json = new JSONObject();
        try {
            json.put("iap_id", iapId);
            json.put("order_id", orderId);
            json.put("cp_order_id", cpOrderId);
            json.put("code", code);
            json.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
