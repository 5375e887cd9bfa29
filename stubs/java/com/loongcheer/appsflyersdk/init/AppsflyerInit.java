// Stand-in for the AppsFlyer analytics SDK: logs each event with its values and keeps the latest ones.
package com.loongcheer.appsflyersdk.init;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AppsflyerInit {
    private static final String TAG = "AppsFlyer";
    private static final int KEPT = 50;
    private static final LinkedList<String> events = new LinkedList<>();
    private static volatile AppsflyerInit instance;

    private AppsflyerInit() {
    }

    public static AppsflyerInit getInstance() {
        if (instance == null) {
            synchronized (AppsflyerInit.class) {
                if (instance == null) {
                    instance = new AppsflyerInit();
                }
            }
        }
        return instance;
    }

    /**
     * The latest events, oldest first, each as "name {values}".
     */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public void event(Activity activity, Map<String, Object> values, String eventName) {
        record(eventName, values);
    }

    public void purchase(Activity activity, float price, String currency, String productId, String orderId) {
        purchase(activity, price, currency, productId, orderId, null);
    }

    public void purchase(Activity activity, float price, String currency, String productId, String orderId,
                         Map<String, String> extra) {
        Map<String, Object> values = new HashMap<>();
        if (extra != null) {
            values.putAll(extra);
        }
        values.put("revenue", price);
        values.put("currency", currency);
        values.put("product_id", productId);
        values.put("order_id", orderId);
        record("purchase", values);
    }

    /**
     * Nothing leaves the device here. Each event is only logged and kept, with the oldest dropped
     * past 50, where the real SDK reports events to its service.
     */
    private static synchronized void record(String eventName, Map<String, Object> values) {
        String line = eventName + " " + new JSONObject(values == null ? new HashMap<>() : values);
        Log.i(TAG, line);
        events.add(line);
        if (events.size() > KEPT) {
            events.removeFirst();
        }
    }
}
