/*
 * Builds a JSON object from alternating key and value arguments and writes the event name with it
 * to the debug log. Each public method fixes the event name and keys; logEvent uses its argument
 * as the event name, with no values.
 */
package com.quanorix.firebaselib.event;

import com.quanorix.android.game.core.utils.JKCoreLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game events for Facebook analytics, each logged as "<event> {values}" under the tag Facebook.
 */
public class FacebookEvent {
    private static final String TAG = "Facebook";

    public static void logEvent(String value) {
        // Logs the value followed by an empty object, as in level_up {}.
        log(value);
    }

    public static void logPurchase(double value, String currency) {
        log("purchase", "value", value, "currency", currency);
    }

    public static void logCompletedTutorialEvent(String contentData, boolean successful) {
        log("completed_tutorial", "content", contentData, "success", successful);
    }

    public static void logPurchasedEvent(String productId, int contentNum, String contentType, String contentData, String data, double value) {
        log("purchased", "content_id", productId, "num_items", contentNum, "content_type", contentType,
                "content", contentData, "data", data, "value", value);
    }

    public static void logAchievedLevelEvent(String description) {
        log("achieved_level", "description", description);
    }

    public static void logJoinGroupEvent(String groupId, String groupName, String description) {
        log("join_group", "group_id", groupId, "group_name", groupName, "description", description);
    }

    public static void logCreateGroupEvent(String groupId, String groupName, String intro, String description) {
        log("create_group", "group_id", groupId, "group_name", groupName, "intro", intro, "description", description);
    }

    private static void log(String event, Object... pairs) {
        JSONObject values = new JSONObject();
        try {
            // Steps in pairs; i + 1 < length drops a trailing key that has no value.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                // Keys must be Strings; for example logPurchase(9.99, "USD") yields
                // {"value":9.99,"currency":"USD"}.
                values.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            // A rejected value, such as NaN, stops the loop, but the pairs put so far are still
            // logged below.
            JKCoreLog.e(TAG, "bad value in " + event, e);
        }
        JKCoreLog.d(TAG, event + " " + values);
    }
}
