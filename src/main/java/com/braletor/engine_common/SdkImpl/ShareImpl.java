package com.braletor.engine_common.SdkImpl;

import android.app.Activity;

import com.braletor.engine_common.listener.IShareCallback;

/**
 * The system share sheet.
 */
public class ShareImpl {
    private static volatile ShareImpl instance;

    public static ShareImpl getInstance() {
        if (instance == null) {
            synchronized (ShareImpl.class) {
                if (instance == null) {
                    instance = new ShareImpl();
                }
            }
        }
        return instance;
    }

    public void showShare(Activity activity, int shareType, String title, String text, String imgPath,
                          String wxSessionUrl, String wxFriendUrl, String qqUrl, String qzoneUrl,
                          IShareCallback callback) {
        throw new UnsupportedOperationException("TODO: Sharing and game friends");
    }
}
