package com.braletor.engine_common.SdkImpl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.braletor.engine_common.utils.LogUtils;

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

    public String getUID(Activity activity) {
        return null;
    }

    public void addEvent(String page, String block, String position, String contentType, Long contentId,
                         Long viewTime, String latitude, Long longitude, String imId, boolean isSensitive) {
        com.braletor.engine_common.utils.LogUtils.d("O7SdkImpl--addEvent");
    }
}
