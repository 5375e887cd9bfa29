package com.braletor.engine_common.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's event JSON as the values an analytics SDK takes, and the line each SDK's event leaves.
 */
public class EventValues {

    /**
     * The keys of a JSON object with their values: numbers, booleans and strings as they are,
     * nested objects and arrays as their JSON text, nulls left out. Empty for empty or broken JSON.
     */
    public static Map<String, Object> fromJson(String json) {
        Map<String, Object> values = new LinkedHashMap<>();
        if (TextUtils.isEmpty(json)) {
            return values;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                if (value instanceof JSONObject || value instanceof org.json.JSONArray) {
                    values.put(key, value.toString());
                } else if (value != JSONObject.NULL) {
                    values.put(key, value);
                }
            }
        } catch (JSONException e) {
            LogUtils.e("EventValues--not a JSON object: " + json);
        }
        return values;
    }

    /**
     * Logs "<sdk> <event> {values}", the trace an analytics event leaves.
     */
    public static void log(String sdk, String event, Map<String, ?> values) {
        LogUtils.i(sdk + " " + event + " " + new JSONObject(values));
    }
}
