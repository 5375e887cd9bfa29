/*
 * Sets the activity on the SDK's GameConfig and then initializes the SDK with the given app id.
 * Both ad adapters call this from their setUp.
 */
package com.braletor.channel.ad.adapter;

import android.app.Activity;
import android.util.Log;

import com.loongcheer.fybersdk.init.FyberInit;
import com.loongcheer.interactivesdk.config.GameConfig;

public class FyberLoongInit {
    private static String TAG = "LogUtils_" + FyberLoongInit.class.getName();

    public static void init(Activity activity, String appId){
        Log.d(TAG,"FyberLoongInit--init");
        GameConfig.setActivity(activity);
        FyberInit.getInstance().init(appId);
    }

}
