package com.braletor.engine_common.SdkImpl;

import com.braletor.engine_common.listener.IUmengRegisterListener;

/**
 * Push token registration.
 */
public class UMengPushImpl {
    private static volatile UMengPushImpl instance;

    private IUmengRegisterListener registerListener;

    public static UMengPushImpl getInstance() {
        if (instance == null) {
            synchronized (UMengPushImpl.class) {
                if (instance == null) {
                    instance = new UMengPushImpl();
                }
            }
        }
        return instance;
    }

    public void register(IUmengRegisterListener listener) {
        registerListener = listener;
    }
}
