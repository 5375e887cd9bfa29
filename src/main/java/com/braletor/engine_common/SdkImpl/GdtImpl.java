/*
 * Singleton that reports registration, app start and purchase through EventValues.log under the
 * label "GDT". The first two carry empty values, and purchase carries its parsed JSON. The
 * permission-result hook only logs the request code.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;

import com.braletor.engine_common.utils.EventValues;
import com.braletor.engine_common.utils.LogUtils;

import java.util.Collections;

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
        EventValues.log("GDT", "register", Collections.<String, Object>emptyMap());
    }

    /**
     * activity is not used; the event is the same for every caller.
     */
    public void startApp(Activity activity) {
        EventValues.log("GDT", "start_app", Collections.<String, Object>emptyMap());
    }

    /**
     * json is {"value":amount}.
     */
    public void purchase(String json) {
        EventValues.log("GDT", "purchase", EventValues.fromJson(json));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.d("GdtImpl--onRequestPermissionsResult:" + requestCode);
    }
}
