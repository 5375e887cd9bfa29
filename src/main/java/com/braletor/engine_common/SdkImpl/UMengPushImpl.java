/*
 * Answers a push registration request at once from a device token kept in preferences. PushImpl's
 * stored context acts as the readiness check.
 */
package com.braletor.engine_common.SdkImpl;

import android.content.Context;

import com.braletor.engine_common.listener.IUmengRegisterListener;
import com.braletor.utils.SpUtils;

/**
 * Push token registration.
 */
public class UMengPushImpl {
    private static volatile UMengPushImpl instance;

    public static UMengPushImpl getInstance() {
        if (instance == null) {
            // Double-checked locking on the volatile field, so concurrent first calls share one
            // instance.
            synchronized (UMengPushImpl.class) {
                if (instance == null) {
                    instance = new UMengPushImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Answers success with the device token kept in preferences, or fail before PushImpl.initPush.
     */
    public void register(IUmengRegisterListener listener) {
        // A null context from PushImpl is taken to mean push was never initialised.
        Context context = PushImpl.getInstance().getContext();
        if (context == null) {
            listener.fail("push is not initialised");
            return;
        }
        // Gives whatever SpUtils.keptId returns under the key umeng_token; no network request is
        // made here.
        listener.success(SpUtils.keptId(context, "umeng_token"));
    }
}
