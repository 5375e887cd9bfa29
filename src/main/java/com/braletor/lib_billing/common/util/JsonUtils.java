/*
 * Wraps one JSONObject so string puts can be chained, and offers a static Gson parse.
 */
package com.braletor.lib_billing.common.util;

import com.braletor.engine_common.utils.LogUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSON object one key at a time; toString gives its text.
 */
public class JsonUtils {
    private final JSONObject json = new JSONObject();

    public JsonUtils toJson(String key, String value) {
        try {
            // A rejected put is only logged, so the chain goes on and that key is just absent from
            // the result.
            json.put(key, value);
        } catch (JSONException e) {
            LogUtils.e("JsonUtils--toJson " + key + ": " + e.getMessage());
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static <T> T fromJson(String json, Class<T> type) {
        // Creates a new Gson on each call. Null or empty input gives null, and malformed text
        // throws JsonSyntaxException.
        return new Gson().fromJson(json, type);
    }
}
