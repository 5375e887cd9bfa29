/*
 * Finds or creates a MediaStore image entry for a file and returns its content Uri.
 * getImageContentUri first rejects names whose guessed MIME type is not an image, then looks up
 * the absolute path in the DATA column. On a miss it inserts a new row: by path before Android 10,
 * and from Android 10 on by display name plus a streamed copy made with copy. A failed copy
 * deletes the half-made row again.
 */
package com.quanorix.firebaselib.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.quanorix.android.game.core.utils.JKCoreLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * The content Uri of an image file, or null when none is found. A file the media store does not
     * know yet is added to it (from Android 10 on as a copy, since apps may no longer name the path).
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        // The guess looks only at the file name's extension; a name with no known image extension
        // gives null or a non-image type, and null is returned.
        String mimeType = URLConnection.guessContentTypeFromName(imageFile.getName());
        if (mimeType == null || !mimeType.startsWith("image/")) {
            return null;
        }
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        // try-with-resources closes the cursor even on the early return; a null cursor skips the
        // lookup and falls through to insertion.
        try (Cursor cursor = resolver.query(images, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{imageFile.getAbsolutePath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Appends the found row id to the collection Uri, so id 42 gives the images
                // collection Uri ending in /42.
                return ContentUris.withAppendedId(images, cursor.getLong(0));
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // Before Q the row just points at the existing path and no bytes are copied; a null from
        // insert is passed straight back.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
            return resolver.insert(images, values);
        }
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
        // From Q on this creates an empty entry that the copy below must fill.
        Uri uri = resolver.insert(images, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(imageFile); OutputStream out = resolver.openOutputStream(uri)) {
            copy(in, out);
            return uri;
        } catch (Exception e) {
            JKCoreLog.e(TAG, "cannot copy " + imageFile, e);
            // Removes the row inserted above, so a failed copy leaves no empty image in the media
            // store.
            resolver.delete(uri, null, null);
            return null;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Copies in 8192-byte chunks until read reports end of stream; neither stream is closed
        // here, because the caller owns both.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
