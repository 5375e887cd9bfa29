/*
 * Sends a signed payment request built from the caller's JSON and, when the server answers with a
 * pay URL and merchant order number, opens that URL and reports success; every other outcome goes
 * to onPayError. The callback given to the constructor is the only way results leave this class.
 */
package com.evlato.sdk.oauth.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.evlato.sdk.TrackSDK;
import com.evlato.sdk.config.RequestConfig;
import com.evlato.sdk.network.HttpRequest;
import com.evlato.sdk.network.NetworkChecker;
import com.evlato.sdk.network.ResponseCallback;
import com.evlato.sdk.utils.DeviceUtils;
import com.evlato.sdk.utils.LogUtils;
import com.evlato.sdk.utils.SignUtils;
import com.evlato.sdk.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelletPay {
    private Activity activity;

    private TravelletCallback callback;

    public interface TravelletCallback {
        void onPaySuccess(String orderId);

        void onPayError(String msg);
    }

    public TravelletPay(Activity act, TravelletCallback callback) {
        activity = act;
        this.callback = callback;
    }

    public void startPayment(String data, String openId, String accessToken, String orderId,
                             String goodsName, int realAmount, String realCurrencyType) {
        String eventTime = null;
        JSONObject reqData = null;
        try {
            // data must be a JSON object; the fields set here replace any keys of the same name in
            // it.
            reqData = new JSONObject(data);
            reqData.put("order_id", orderId);
            reqData.put("open_id", openId);
            reqData.put("access_token", accessToken);
            reqData.put("goods_name", goodsName);
            reqData.put("real_currency_amount", realAmount);
            reqData.put("real_currency_type", realCurrencyType);
            // The signature covers the app id followed by the server time, keyed by the app
            // secret.
            long eventime = TimeUtils.getServerTime();
            reqData.put("event_time_client", eventime);
            eventTime = String.valueOf(eventime);
            String dataStr = DeviceUtils.getAppId() + eventTime;
            String sign = SignUtils.sign(DeviceUtils.getSecret(), dataStr);
            reqData.put("signature", sign.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Data that cannot be parsed fails the payment at once.
        if (reqData == null) {
            callback.onPayError("pay data error");
            return;
        }

        HttpRequest httpRequest = new HttpRequest.Builder("https://api.payment.example/v2/commonServer/pay/IntegratedPayment/travel")
                .setType(RequestConfig.CONTENT_TYPE_JSON)
                .setBody(reqData.toString())
                .build();
        NetworkChecker.getInstance(activity).send(httpRequest, new ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                LogUtils.d("TravelletPayHelper--pay mode config:" + response);
                // A missing data object or field leaves these null, which the check below turns
                // into an error.
                String payUrl = null;
                String merOrderNo = null;
                try {
                    JSONObject data = new JSONObject(response);
                    JSONObject result = data.getJSONObject("data");
                    merOrderNo = result.getString("merOrderNo");
                    payUrl = result.getString("pay_url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (TextUtils.isEmpty(payUrl) || TextUtils.isEmpty(merOrderNo)) {
                    callback.onPayError("payment server fail");
                } else {
                    LogUtils.i(getClass().getName() + " payermax jump");
                    // Success is reported as soon as the page is opened, carrying the server's
                    // merchant order number rather than the orderId passed in; no payment status
                    // is checked here.
                    TrackSDK.goToWeb(payUrl, 100);
                    callback.onPaySuccess(merOrderNo);
                }
            }


            @Override
            public void onFail(String msg, int errorCode) {
                // Only the message reaches the callback; the error code is logged and dropped.
                LogUtils.d("parse pay travallet onFail: " + errorCode + " msg:" + msg);
                callback.onPayError(msg);
            }
        });
    }

}
