package com.quanorix.android.game.sdk.css.imagepicker.style.custom;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quanorix.android.game.sdk.css.R;

/**
 * The customer-service look of the image picker's screens: how images load and what the buttons say.
 */
public class CustomImgPickerPresenter {

    public void displayImage(ImageView view, String path) {
        Glide.with(view.getContext()).load(path).into(view);
    }

    public String getRemoveText(Context context) {
        return context.getString(R.string.jk_css_string_remove_image);
    }
}
