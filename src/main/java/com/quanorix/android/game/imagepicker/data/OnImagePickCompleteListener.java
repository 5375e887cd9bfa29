/*
 * Callback that receives the image list a pick or a preview ends with.
 */
package com.quanorix.android.game.imagepicker.data;

import com.quanorix.android.game.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public interface OnImagePickCompleteListener {
    void onImagePickComplete(ArrayList<ImageItem> items);
}
