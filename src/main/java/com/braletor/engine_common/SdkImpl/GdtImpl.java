package com.braletor.engine_common.SdkImpl;

import android.app.Activity;

import com.braletor.engine_common.utils.LogUtils;

/**
 * Registration and purchase events for the GDT ad tracker.
 */
public class GdtImpl {
    private static volatile GdtImpl instance;

    public static GdtImpl getInstance() {
        if (instance == null) {
            synchronized (GdtImpl.class) {
                if (instance == null) {
                    instance = new GdtImpl();
                }
            }
        }
        return instance;
    }

    public void register() {
        com.braletor.engine_common.utils.LogUtils.d("GdtImpl--register");
    }

    public void startApp(Activity activity) {
        LogUtils.d("GdtImpl--startApp");
    }

    public void purchase(String json) {
        com.braletor.engine_common.utils.LogUtils.d("GdtImpl--purchase");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.d("GdtImpl--onRequestPermissionsResult:" + requestCode);
    }
}
