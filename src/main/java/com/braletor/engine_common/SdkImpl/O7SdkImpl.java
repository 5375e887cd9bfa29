/*
 * Singleton for O7 page and block events. addEvent packs its arguments into an ordered map and
 * logs it through EventValues, with the page as the event name. The lifecycle and back-press hooks
 * only write debug logs. getUID returns the id SpUtils keeps under "o7_uid".
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.braletor.engine_common.utils.EventValues;
import com.braletor.engine_common.utils.LogUtils;
import com.braletor.utils.SpUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Page and block events of the game (O7 analytics).
 */
public class O7SdkImpl {
    private static volatile O7SdkImpl instance;

    public static O7SdkImpl getInstance() {
        if (instance == null) {
            synchronized (O7SdkImpl.class) {
                if (instance == null) {
                    instance = new O7SdkImpl();
                }
            }
        }
        return instance;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtils.d("O7SdkImpl--onCreate");
    }

    public void onResume(Activity activity) {
        LogUtils.d("O7SdkImpl--onResume");
    }

    public void onPause(Activity activity) {
        LogUtils.d("O7SdkImpl--onPause");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.d("O7SdkImpl--onActivityResult:" + requestCode);
    }

    public void onBackPressed() {
        LogUtils.d("O7SdkImpl--onBackPressed");
    }

    /**
     * The id this SDK generated for the device, kept in preferences.
     */
    public String getUID(Activity activity) {
        return SpUtils.keptId(activity, "o7_uid");
    }

    public void addEvent(String page, String block, String position, String contentType, Long contentId,
                         Long viewTime, String latitude, Long longitude, String imId, boolean isSensitive) {
        // LinkedHashMap keeps the values in the order they are put, so they are logged in that
        // order. Null arguments stay in the map as null values.
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("block", block);
        values.put("position", position);
        values.put("content_type", contentType);
        values.put("content_id", contentId);
        values.put("view_time", viewTime);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("im_id", imId);
        values.put("is_sensitive", isSensitive);
        // page becomes the event name and is not repeated among the values.
        EventValues.log("O7", page, values);
    }
}
