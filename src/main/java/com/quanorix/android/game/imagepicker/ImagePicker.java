package com.quanorix.android.game.imagepicker;

import android.app.Activity;

import com.quanorix.android.game.imagepicker.bean.ImageItem;
import com.quanorix.android.game.imagepicker.data.OnImagePickCompleteListener;
import com.quanorix.android.game.sdk.css.imagepicker.style.custom.CustomImgPickerPresenter;

import java.util.ArrayList;

public class ImagePicker {

    /**
     * Shows the images from position on; the listener gets the list the user kept.
     */
    public static void preview(Activity activity, CustomImgPickerPresenter presenter, ArrayList<ImageItem> images,
                               int position, OnImagePickCompleteListener listener) {
        throw new UnsupportedOperationException("TODO: Customer service: FAQ, tickets and the ticket screen");
    }
}
