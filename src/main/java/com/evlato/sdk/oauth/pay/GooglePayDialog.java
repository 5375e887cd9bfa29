/*
 * Loads the server's list of pay modes and, when a purchase starts, either picks mode 1 at once or
 * shows a full-screen overlay with one button per supported mode, reporting the choice through
 * PayListener2. requestPayModes fills payModes asynchronously, and showPayDialog sees only what
 * has arrived by then, so a purchase started before the response goes straight to mode 1. After a
 * choice the overlay shows a loading layout and stays until dismiss removes it; the close button
 * reports onPayFail and dismisses.
 */
package com.evlato.sdk.oauth.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evlato.sdk.R;
import com.evlato.sdk.api.ApiUrls;
import com.evlato.sdk.config.RequestConfig;
import com.evlato.sdk.model.pay.PayModeRequest;
import com.evlato.sdk.network.HttpRequest;
import com.evlato.sdk.network.NetworkChecker;
import com.evlato.sdk.network.ResponseCallback;
import com.evlato.sdk.utils.DeviceUtils;
import com.evlato.sdk.utils.JsonUtils;
import com.evlato.sdk.utils.LogUtils;
import com.evlato.sdk.utils.SignUtils;
import com.evlato.sdk.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GooglePayDialog {

    private Activity activity;
    private RelativeLayout rootLayout;//全屏弹框的根布局
    private View dialogView;
    /**
     * Starts empty and is replaced by a new list on each successful response; a parse error
     * partway leaves the items read so far, unsorted.
     */
    private List<PayModeItem> payModes = Collections.emptyList();

    private PayListener2 listener;//支付选择方式监听回调

    /**
     * 这里返回参数给实现该接口的回调函数可以使用
     */
    public interface PayListener2 {
        /**
         * payType is 1 or 5 from this class, each paired with its own fixed payMode string.
         */
        void onPaySelected(int payType, String accessToken, String openId,
                           String cpOrderId, int price, String iapId, int serverId,
                           String goodsName, String currency, String roleId, int productType,
                           int amount, int agentId, String payMode, String extInfo);

        //失败回调
        void onPayFail(String iapId, String cpOrderId);

    }

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public GooglePayDialog(Activity act, PayListener2 listener) {
        activity = act;
        this.listener = listener;

    }


    public void requestPayModes() {
        PayModeRequest payModeRequest = new PayModeRequest();
        // Signed over the app id followed by the server time, keyed by the app secret; no
        // authorization header is sent.
        long eventTime = TimeUtils.getServerTime();
        payModeRequest.setTime(eventTime);
        String dataStr = DeviceUtils.getAppId() + String.valueOf(eventTime);
        String sign = SignUtils.sign(DeviceUtils.getSecret(), dataStr);
        payModeRequest.setSignature(sign.trim());
        String reqData = JsonUtils.createGson().toJson(payModeRequest);
        HttpRequest httpRequest = new HttpRequest.Builder(ApiUrls.PAY_MODE_CONFIG)
                .setType(RequestConfig.CONTENT_TYPE_JSON)
                .setBody(reqData)
                .build();
        NetworkChecker.getInstance(activity).send(httpRequest, new ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("PayTypeManager--pay mode config:" + response);
                try {
                    JSONObject data = new JSONObject(response);
                    // Missing data or pay_mode throws before payModes is reassigned, so the
                    // previous list is kept.
                    JSONArray paySortArray = data.getJSONObject("data").getJSONArray("pay_mode");
                    payModes = new ArrayList<>();
                    for (int i = 0; i < paySortArray.length(); i++) {
                        PayModeItem payModeItem = new PayModeItem(paySortArray.getJSONObject(i).getInt("id"), paySortArray.getJSONObject(i).getInt("sort"));
                        // Only mode 2 keeps its exchange-rate objects, which stay null when params
                        // or the keys are absent.
                        if (payModeItem.payModeId == 2) {
                            JSONObject extraParams = paySortArray.getJSONObject(i).optJSONObject("params");
                            if (extraParams != null) {
                                payModeItem.usd2twdExchange = extraParams.optJSONObject("usd2twd_exchange");
                                payModeItem.usd2hkdExchange = extraParams.optJSONObject("usd2hkd_exchange");
                            }
                        }
                        payModes.add(payModeItem);
                    }
                    // Uses PayModeItem ordering, so higher sort values come first and set the
                    // button order.
                    Collections.sort(payModes);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("parse pay mode error " + e);
                }
            }

            @Override
            public void onFail(String msg, int errorCode) {
                LogUtils.d("parse pay mode onFail: " + errorCode + " msg:" + msg);
            }
        });
    }


    /**
     * act replaces the stored activity, so the overlay attaches to the activity given here.
     */
    public void showPayDialog(Activity act, final String accessToken, final String openId, final String cpOrderId,
                              final int price, final String iapId, final int serverId, final String goodsName,
                              final String currency, final String roleId, int productType,
                              int amount, int agentId, String paymentType, String extInfo) {
        activity = act;

        // With no activity, no modes, or mode 1 as the only mode, mode 1 is chosen without an
        // overlay; showLoadingView then returns at once unless an earlier overlay still exists.
        if (activity == null || payModes.size() == 0 || (payModes.size() == 1 && payModes.get(0).payModeId == 1)) {
            listener.onPaySelected(1, accessToken, openId, cpOrderId, price,
                    iapId, serverId, goodsName, currency, roleId, productType,
                    amount, agentId, "google_pay", extInfo);
            showLoadingView();
            return;
        }

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
        // Not focusable, so key input still goes to the activity; no layout limits, so the dim
        // background can cover the whole display.
        windowManagerParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowManagerParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowManagerParams.format = PixelFormat.RGBA_8888;
        windowManagerParams.gravity = Gravity.CENTER;
        windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        windowManagerParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowManagerParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        rootLayout = new RelativeLayout(activity);
        // Semi-transparent black, with alpha 0xaa out of 0xff.
        rootLayout.setBackgroundColor(0xaa000000);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // Insets the dialog by a tenth of the display height at top and bottom: a 1920 px display
        // gives 192 px each.
        rootLayout.setPadding(0, display.getHeight() / 10, 0, display.getHeight() / 10);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without attaching, so the buttons are filled in before it joins the root.
        dialogView = inflater.inflate(R.layout.layout_jk_google_choose_pay, rootLayout, false);

        dialogView.findViewById(R.id.billing_google_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPayFail(iapId, cpOrderId);
                dismiss();
            }
        });


        LinearLayout linearLayout = dialogView.findViewById(R.id.billing_google_linearlayout_pay);

        // Only modes 1 and 5 get a button; any other id, mode 2 included, keeps backgroundRes at
        // -1 and is skipped below.
        for (int i = 0; i < payModes.size(); i++) {
            final int payModeId = payModes.get(i).payModeId;
            View itemView = inflater.inflate(R.layout.layout_jk_google_choose_item, linearLayout, false);
            int backgroundRes = -1;
            switch (payModeId) {
                case 1:
                    backgroundRes = R.drawable.jk_google_icon_googlepay;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onPaySelected(1, accessToken, openId, cpOrderId, price,
                                    iapId, serverId, goodsName, currency, roleId, productType,
                                    amount, agentId, "google_pay", extInfo);

                            // The overlay is swapped for the loading layout but stays on screen
                            // until dismiss is called.
                            showLoadingView();
                        }
                    });
                    break;

                case 5:
                    backgroundRes = R.drawable.jk_google_icon_travallet;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onPaySelected(5, accessToken, openId, cpOrderId, price,
                                    iapId, serverId, goodsName, currency, roleId, productType,
                                    amount, agentId, "travellet", extInfo);
                            showLoadingView();
                        }
                    });
                    break;
            }

            if (backgroundRes > 0) {
                itemView.setBackgroundResource(backgroundRes);
                linearLayout.addView(itemView);
            }
        }

        rootLayout.addView(dialogView);
        // Adding the root to the window manager is what makes the overlay visible.
        windowManager.addView(rootLayout, windowManagerParams);
    }


    private void showLoadingView() {
        // Nothing to replace when no overlay is showing, as on the direct mode 1 path.
        if (rootLayout == null || activity == null) {
            return;
        }

        rootLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.layout_jk_google_choose_loading, rootLayout, true);
    }

    public void dismiss() {
        // removeView runs only for an overlay still held; clearing the fields afterwards makes a
        // second call only reset them.
        if (rootLayout != null && activity != null) {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(rootLayout);
        }
        rootLayout = null;
        dialogView = null;
    }
}
