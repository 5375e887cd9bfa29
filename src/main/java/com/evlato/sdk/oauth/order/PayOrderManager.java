/*
 * Creates payment orders on the server, routes purchase verification to one of two handlers, and
 * polls an order's status until it is paid or the retries run out. A single instance, built on the
 * first getInstance call, owns both handlers, which share its context and Gson. selectPay rewrites
 * the request from the channel tables, signs it, posts it to the create-order endpoint and
 * publishes the outcome as a PayResult under "selectThirdPay". Polling starts with scheduleQuery
 * on the pool; queryOrder and retryQuery then call each other, storing the attempt count in
 * preferences, until a paid status or the final failure reaches notifyPayResult.
 */
package com.evlato.sdk.oauth.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.evlato.sdk.TrackSDK;
import com.evlato.sdk.api.ApiUrls;
import com.evlato.sdk.config.RequestConfig;
import com.evlato.sdk.eventbus.EventCenter;
import com.google.gson.Gson;
import com.evlato.sdk.model.pay.PayResult;
import com.evlato.sdk.model.pay.request.PayOrderRequest;
import com.evlato.sdk.network.HttpRequest;
import com.evlato.sdk.network.NetworkChecker;
import com.evlato.sdk.network.ResponseCallback;
import com.evlato.sdk.oauth.OAuthManager;
import com.evlato.sdk.utils.ChannelConfig;
import com.evlato.sdk.utils.DeviceUtils;
import com.evlato.sdk.utils.JsonUtils;
import com.evlato.sdk.utils.PreferenceUtils;
import com.evlato.sdk.utils.SignUtils;
import com.evlato.sdk.utils.TimeUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderManager {
    /**
     * Set once by getInstance; the context passed on later calls is ignored.
     */
    private static PayOrderManager instance;
    private Context context;

    private Gson gson;
    private InAppPayHandler inAppPayHandler;

    private ThirdPartyPayHandler thirdPartyPayHandler;

    /**
     * retryQuery schedules another query while the attempt number is at most this value; a paid
     * order stores this plus one as its retry count.
     */
    private int maxRetry = 5; // 最大重试次数
    private int queryIntervalSec = 60;
    /**
     * Base retry delay, which retryQuery multiplies by the attempt number: attempt 1 waits 10 s
     * and attempt 5 waits 50 s.
     */
    private int retryDelayMs = 10000;//重试的时间毫秒
    private int requestTimeoutMs = 5000;

    /**
     * Runs the first query of each scheduleQuery call off the caller's thread, with at most 10
     * running at once.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(10);


    private PayOrderManager(Context context) {
        this.context = context;
        gson = JsonUtils.createGson();
        // Both handlers receive the same context and Gson as this manager.
        inAppPayHandler = new InAppPayHandler(context, gson);
        thirdPartyPayHandler = new ThirdPartyPayHandler(context, gson);

        // Fills the channel goods tables that selectPay reads, using the device's app and channel
        // ids, but only when nothing has initialised them yet.
        if (!ChannelConfig.initialized) {
            ChannelConfig.init(context, DeviceUtils.getAppId(), DeviceUtils.getChannelId(), null);
        }
    }

    public static PayOrderManager getInstance(Context context) {
        // Double-checked lock, so concurrent first calls still build a single instance.
        if (instance == null) {
            synchronized (PayOrderManager.class) {
                if (instance == null) {
                    instance = new PayOrderManager(context);
                }
            }
        }
        return instance;
    }

    public void onLoginSuccess() {
        Log.i("LogUtils", getClass().getName() + " onLoginSuccess");
        inAppPayHandler.onLoginSuccess();
        thirdPartyPayHandler.onLoginSuccess();
    }


    /**
     * 第三方支付
     */
    public void startThirdPay(String accessToken, String openId, String orderId, int price,
                              String productId, int serverId, String productName,
                              String currency, String roleId, int productType, int amount,
                              int agentId, String productDesc, String extraInfo) {
        Log.d("LogUtils", getClass().getName() + "--thirdPay");

        // The request constructor takes no product type, so it is set right after building.
        PayOrderRequest request = new PayOrderRequest(accessToken, openId, orderId, price, productId,
                serverId, productName, currency, roleId, amount, agentId, productDesc, extraInfo);
        request.setProductType(Integer.valueOf(productType));
        request.setPrice(1);
        selectPay(request);
    }


    public void selectPay(final PayOrderRequest request) {
        Log.d("LogUtils", getClass().getName() + "--selectPay");

        //渠道单独计费
        if (!ChannelConfig.goodsNames.isEmpty()) {
            Log.i("LogUtils", "渠道商品ID不为空");
            try {
                // The goods id is replaced first, so the price lookup below is keyed by the
                // channel id: goods g1 mapped to c1 takes its price from channelPrices under c1.
                // Missing or empty entries leave the request's values unchanged.
                if (!ChannelConfig.channelIds.isEmpty()) {
                    //渠道商品ID值可能不配或不全，需判断再赋值
                    String iapId = ChannelConfig.channelGoodsIds.get(request.getGoodsId());
                    if (!TextUtils.isEmpty(iapId)) {
                        request.setGoodsId(iapId);
                    }
                    String goodsPrice = ChannelConfig.channelPrices.get(request.getGoodsId());
                    if (!TextUtils.isEmpty(goodsPrice)) {
                        request.setPrice(Integer.parseInt(goodsPrice));
                    }
                }
            } catch (Exception e) {
                // A non-numeric channel price lands here; the request keeps its old price, and its
                // goods id may already have been replaced.
                e.printStackTrace();
                Log.i("LogUtils", "替换渠道商品价格出错，商品ID为：" + request.getGoodsId());
            }
            Log.i("LogUtils", "替换后的商品ID为：" + request.getGoodsId());
            Log.i("LogUtils", "替换后的商品类型ID为：" + request.getProductType());
            Log.i("LogUtils", "替换后的商品价格为：" + request.getPrice());
        } else {
            Log.i("LogUtils", "渠道商品ID为空");
        }

        // Event time is in seconds, and the signature covers the app id followed by that time,
        // keyed by the app secret: app id A at time 1000 signs A1000.
        long eventTime = System.currentTimeMillis() / 1000;
        request.setEventTime(eventTime);
        String dataStr = DeviceUtils.getAppId() + String.valueOf(eventTime);
        String sign = SignUtils.sign(DeviceUtils.getSecret(), dataStr);
        request.setSignature(sign.trim());
        String reqData = gson.toJson(request);

        Log.d("LogUtils", "sendOrderReq--reqData:" + reqData);

        //创建订单服
        HttpRequest httpRequest = new HttpRequest.Builder(ApiUrls.CREATE_ORDER)
                .setType(RequestConfig.CONTENT_TYPE_JSON)
                .addHeader("Authorization", "Bearer " + OAuthManager.getInstance().getAccessToken())
                .setBody(reqData)
                .build();
        NetworkChecker.getInstance(context).send(httpRequest, new ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                // On success the goods name is swapped for the channel name keyed by the final
                // goods id, and the server's order id is copied into the request, which is then
                // published as the PayResult data with code 0.
                PayResult payResult = new PayResult();
                payResult.setCode(0);
                try {
                    //渠道商品ID值可能不配或不全，需判断再赋值
                    String productName = ChannelConfig.goodsNames.get(request.getGoodsId());
                    if (!TextUtils.isEmpty(productName)) {
                        request.setGoodsName(productName);
                    }
                    JSONObject obj = new JSONObject(response);

                    // A response without a data object makes this null, so the next line throws
                    // and the catch below publishes code -1 with the exception message.
                    JSONObject dataObj = obj.optJSONObject("data");
                    String orderId = dataObj.getString("order_id");
                    request.setOrderId(orderId);

                    payResult.setData(JsonUtils.createGson().toJson(request));
                    EventCenter.getInstance().post(payResult, "selectThirdPay");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("LogUtils", "parse create order res fail", e);
                    payResult.setCode(-1);
                    payResult.setMessage(e.getMessage());
                    EventCenter.getInstance().post(payResult, "selectThirdPay");
                }
            }

            @Override
            public void onFail(String msg, int code) {
                // Transport or server failures pass their own code and message through unchanged.
                PayResult payResult = new PayResult();
                payResult.setCode(code);
                payResult.setMessage(msg);
                EventCenter.getInstance().post(payResult, "selectThirdPay");
            }
        });
    }

    /**
     * 通用的支付校验，按 JK_PAY_TYPE 分发
     *
     * @param purchaseResult
     */
    public void commonPayVerify(String purchaseResult) {
        // Reads the integer JK_PAY_TYPE: 1 goes to the in-app handler, 2 to the third-party
        // handler, and any other value does nothing. Input that is not JSON or lacks the field is
        // caught and only printed.
        Log.i("LogUtils", getClass().getName() + " commonPayVerify");
        try {
            JSONObject orderJson = new JSONObject(purchaseResult);
            int mode = orderJson.getInt("JK_PAY_TYPE");
            Log.i("LogUtils", getClass().getName() + " commonPayVerify " + mode);
            orderJson.remove("JK_PAY_TYPE");

            if (mode == 1) {
                inAppPayHandler.verify(purchaseResult);
            } else if (mode == 2) {
                thirdPartyPayHandler.verify(purchaseResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * attempt counts the queries already made, so a first call passes 0; later attempts are
     * scheduled by retryQuery, not by this pool.
     */
    public void scheduleQuery(final String orderId, final int attempt, final String orderType) {
        Log.i("LogUtils", "OrderHandler--startThreadPool");
        Runnable thread = new Runnable() {
            @Override
            public void run() {
                String queryParams = buildQueryParams(orderId);
                queryOrder(queryParams, orderId, attempt, orderType);
            }
        };
        threadPool.execute(thread);
    }

    private String buildQueryParams(String orderId) {
        String event_time = String.valueOf(TimeUtils.getServerTime());
        // The signed text is the two fields in query-string form, for example
        // event_time_client=1000&order_id=o1, while the body carries the same values as JSON plus
        // product_type 1.
        String dataStr = "event_time_client=" + event_time + "&order_id=" + orderId;
        JSONObject reqData = new JSONObject();
        try {
            reqData.put("event_time_client", Long.parseLong(event_time));
            reqData.put("order_id", orderId);
            reqData.put("product_type", 1);
            String sign = SignUtils.sign("SIGN_KEY_PLACEHOLDER", dataStr);
            reqData.put("signature", sign.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqData.toString();
    }

    private void queryOrder(final String responseValue, final String orderId, final int attempt, final String orderType) {
        Log.d("LogUtils", "查单中");
        // Both the retry after a pending status and the retry after a failed request use this
        // incremented count.
        final int nextAttempt = attempt + 1;
        HttpRequest httpRequest = new HttpRequest.Builder(ApiUrls.QUERY_ORDER)
                .setType(RequestConfig.CONTENT_TYPE_JSON)
                .addHeader("Authorization", "Bearer " + OAuthManager.getInstance().getAccessToken())
                .setBody(responseValue)
                .build();
        NetworkChecker.getInstance(context).send(httpRequest, new ResponseCallback() {

            @Override
            public void onSuccess(String transationIds) {
                Log.e("LogUtils", " queryOrder onSuccess: ");
                try {
                    JSONObject responseObj = new JSONObject(transationIds);
                    JSONArray goodArray = responseObj.optJSONArray("data");
                    // A missing or empty data array ends polling here, with no retry and no
                    // notification.
                    if (goodArray == null || 0 >= goodArray.length()) {
                        return;
                    }
                    // Only the first entry is checked, and an order id that differs from the
                    // queried one also ends polling without notification.
                    String iapId = goodArray.getJSONObject(0).getString("order_id");
                    goodArray.getJSONObject(0).optString("real_currency_amount");
                    if (iapId.equals(orderId)) {
                        String pay_status = goodArray.getJSONObject(0).getString("pay_status");
                        Log.d("LogUtils", "订单状态：" + pay_status);
                        // Status 0 tells listeners -2, which sends no broadcast, then schedules
                        // another query; -10005 becomes the failure code if the retries run out.
                        if ("0".equals(pay_status)) {
                            //-2  说明 订单处于创建状态了
                           notifyPayResult(-2,-2,goodArray.getJSONObject(0).toString());

                            retryQuery(iapId, nextAttempt, orderType, goodArray.getJSONObject(0).toString(), -10005);
                        } else {
                            // Any other status counts as paid; storing maxRetry + 1 (6) makes the
                            // saved count already exceed the limit.
                            PreferenceUtils.saveRetryCount(context, orderId, maxRetry + 1);
                            //0 说明支付成功的
                            notifyPayResult(0,0,goodArray.getJSONObject(0).toString());

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg, int code) {
                Log.i("LogUtils", "query order fail : " + msg);
                // Only the order id is known here, so if retries run out the failure broadcast
                // carries empty item and currency fields and an amount of 0.
                JSONObject json = new JSONObject();
                try {
                    json.put("order_id", orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                retryQuery(orderId, nextAttempt, orderType, json.toString(), code);
            }
        });
    }


    /**
     * 支付通知
     *
     * @param type
     * @param code
     * @param msg
     */
    public void notifyPayResult(int type, int code, String msg) {
        // Every result is first posted to "payListener" with its type, code and message; the
        // broadcasts below depend on code and read msg as JSON.
        Bundle arg = new Bundle();
        arg.putInt("KEY_PAY_TYPE", type);
        arg.putInt("KEY_PAY_CODE", code);
        arg.putString("KEY_MESSAGE", msg);
        EventCenter.getInstance().post(arg, "payListener");

        // Code 0 sends the purchase broadcast with item id, currency and amount from msg; missing
        // fields become empty strings or 0, and msg that is not JSON skips the broadcast.
        if (code == 0) {//支付成功
            try {
                JSONObject good_iapId_json = new JSONObject(msg);
                Bundle bundle = new Bundle();
                bundle.putString("content_id", good_iapId_json.optString("iap_id"));
                bundle.putInt("content_num", 1);
                bundle.putString("currency", good_iapId_json.optString("real_currency_type"));
                bundle.putInt("currency_amount", good_iapId_json.optInt("real_currency_amount"));
                TrackSDK.postBroadcast("com.bradedex.action.purchase", bundle);
            } catch (Exception e) {
                e.printStackTrace();
               Log.e("LogUtils", "pay success broadcast", e);
            }
        }

        // Code -2 marks a pending order and sends neither broadcast; every other nonzero code
        // sends the failure broadcast, built the same way.
        if (code != 0 && code != -2) {//支付失败
            try {
                JSONObject good_iapId_json = new JSONObject(msg);
                //发送支付失败的通知广播
                Bundle failbundle = new Bundle();
                failbundle.putString("content_id", good_iapId_json.optString("iap_id"));
                failbundle.putInt("content_num", 1);
                failbundle.putString("currency", good_iapId_json.optString("real_currency_type"));
                failbundle.putInt("currency_amount", good_iapId_json.optInt("real_currency_amount"));
                TrackSDK.postBroadcast("com.bradedex.action.purchasefail", failbundle);
            } catch (Exception e) {
                e.printStackTrace();
               Log.e("LogUtils", "pay fail broadcast", e);
            }
        }
    }


    //延迟重试查单，超过最大次数则通知失败
    private void retryQuery(final String orderId, final int attempt, final String orderType,
                            final String rawData, final int code) {
        // The attempt count is stored before the limit check, so the final failed attempt is
        // recorded too.
        PreferenceUtils.saveRetryCount(context, orderId, attempt);

        final int maxAttempts = maxRetry;
        final int delayMs = retryDelayMs * attempt;

        // Trace from scheduleQuery with 0 and every query failing: attempts 1 to 5 wait 10, 20,
        // 30, 40 and 50 s, 150 s in all, and the failure of attempt 5 yields attempt 6, which
        // reports type 1 with the last code.
        if (attempt <= maxAttempts) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Parameters are rebuilt on each retry so the timestamp and signature are
                    // fresh.
                    String reqData = buildQueryParams(orderId);
                    queryOrder(reqData, orderId, attempt, orderType);
                }
            }, delayMs);
        } else {
            notifyPayResult(1,code,rawData);
        }
    }


    /**
     * Passes raw purchase data straight to the in-app handler.
     */
    public void onInAppPurchase(String orderData) {
        inAppPayHandler.onPurchase(orderData);
    }


}
