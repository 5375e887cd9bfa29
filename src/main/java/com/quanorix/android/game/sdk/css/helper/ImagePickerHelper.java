/*
 * Runs a one-shot image pick. pick stores the listener and starts PickActivity, which opens the
 * system gallery and passes the chosen content URI back to the singleton's onPicked. onPicked
 * copies that image into a cache subfolder and hands the listener a one-item list with the copy's
 * path, or null on a cancel or a read error. Only one listener is held at a time, so calls to pick
 * should not overlap; isCopy lets callers tell these cache copies from other files.
 */
package com.quanorix.android.game.sdk.css.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.quanorix.android.game.core.utils.JKCoreLog;
import com.quanorix.android.game.imagepicker.bean.ImageItem;
import com.quanorix.firebaselib.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lets the player pick images for a ticket reply: the system picker's image is copied into the
 * app's cache, and the listener gets the copy (null when nothing was picked).
 */
public class ImagePickerHelper {
    private static final String TAG = "ImagePickerHelper";
    private static final String ALBUM_DIR = "jk_css_album";
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built object to other
     * threads.
     */
    private static volatile ImagePickerHelper instance;
    private OnPickImageListener mListener;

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
        // onPicked reads and clears this, so each stored listener hears at most one result.
        mListener = listener;
        activity.startActivity(new Intent(activity, PickActivity.class));
    }

    /** True for a copy that pick made. */
    public boolean isCopy(Context context, File file) {
        // Compares absolute paths, so a file counts only when it sits directly in the cache album
        // folder, not deeper.
        return file.isFile() && new File(context.getCacheDir(), ALBUM_DIR).getAbsoluteFile()
                .equals(file.getAbsoluteFile().getParentFile());
    }

    private void onPicked(Context context, Uri uri) {
        // Cleared before the callback, so this listener gets the result only once, even if it
        // starts another pick.
        OnPickImageListener listener = mListener;
        mListener = null;
        ArrayList<ImageItem> list = null;
        if (uri != null) {
            // String.valueOf turns a missing segment into text, so the suffix logic below still
            // runs.
            String name = String.valueOf(uri.getLastPathSegment());
            File dir = new File(context.getCacheDir(), ALBUM_DIR);
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                dir.mkdirs();
                // Keeps the source's extension when the last segment has one: a segment photo.png
                // gives a .png file, while a bare id like 1234 gives a .jpg file. The temp name
                // keeps several copies of the same image apart.
                File file = File.createTempFile("img_", name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg", dir);
                try (OutputStream out = new FileOutputStream(file)) {
                    FileUtils.copy(in, out);
                }
                ImageItem item = new ImageItem();
                item.path = file.getPath();
                list = new ArrayList<>();
                list.add(item);
            } catch (IOException | RuntimeException e) {
                JKCoreLog.e(TAG, "can't read the picked image " + uri, e);
            }
        }
        if (listener != null) {
            listener.onPick(list);
        }
    }

    /**
     * Invisible screen between the caller and the system picker: asks for an image and hands the
     * answer to the helper.
     */
    public static class PickActivity extends Activity {
        static final int REQUEST_PICK = 7001;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A recreated activity, say after rotation, gets a saved state, so this check keeps a
            // second picker from opening.
            if (savedInstanceState == null) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_PICK) {
                // A cancel or an empty result passes null, and the listener gets null.
                getInstance().onPicked(this, resultCode == RESULT_OK && data != null ? data.getData() : null);
                finish();
            }
        }
    }
}
