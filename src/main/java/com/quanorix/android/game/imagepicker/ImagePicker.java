/*
 * Shows one picked image in a platform AlertDialog and reports the outcome to a listener as a new
 * list, leaving the passed list unchanged. The presenter both loads the image into the view and
 * supplies the remove button's text.
 */
package com.quanorix.android.game.imagepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.quanorix.android.game.imagepicker.bean.ImageItem;
import com.quanorix.android.game.imagepicker.data.OnImagePickCompleteListener;
import com.quanorix.android.game.sdk.css.imagepicker.style.custom.CustomImgPickerPresenter;

import java.util.ArrayList;

public class ImagePicker {

    /**
     * Shows the image at position; the listener gets the list the user kept: all of them on OK,
     * the others on remove.
     */
    public static void preview(Activity activity, CustomImgPickerPresenter presenter, final ArrayList<ImageItem> images,
                               final int position, final OnImagePickCompleteListener listener) {
        ImageView view = new ImageView(activity);
        // position must be a valid index of images; otherwise get throws before any dialog
        // appears.
        presenter.displayImage(view, images.get(position).path);
        // The title is 1-based: position 0 of three images shows 1/3. Closing the dialog with back
        // calls neither button, so the listener is not told.
        new AlertDialog.Builder(activity)
                .setTitle((position + 1) + "/" + images.size())
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onImagePickComplete(new ArrayList<>(images));
                    }
                })
                .setNegativeButton(presenter.getRemoveText(activity), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<ImageItem> kept = new ArrayList<>(images);
                        // remove(int) removes by index, not by object: images [a, b, c] with
                        // position 1 leaves [a, c].
                        kept.remove(position);
                        listener.onImagePickComplete(kept);
                    }
                })
                .show();
    }
}
