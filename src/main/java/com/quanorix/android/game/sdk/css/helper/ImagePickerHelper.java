package com.quanorix.android.game.sdk.css.helper;

import android.app.Activity;

import com.quanorix.android.game.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Lets the player pick images for a ticket reply.
 */
public class ImagePickerHelper {
    private static volatile ImagePickerHelper instance;

    public interface OnPickImageListener {
        void onPick(ArrayList<ImageItem> list);
    }

    public static ImagePickerHelper getInstance() {
        if (instance == null) {
            synchronized (ImagePickerHelper.class) {
                if (instance == null) {
                    instance = new ImagePickerHelper();
                }
            }
        }
        return instance;
    }

    private ImagePickerHelper() {
    }

    public void pick(Activity activity, OnPickImageListener listener) {
        throw new UnsupportedOperationException("TODO: Customer service: FAQ, tickets and the ticket screen");
    }
}
