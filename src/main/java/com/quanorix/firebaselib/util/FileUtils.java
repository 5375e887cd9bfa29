package com.quanorix.firebaselib.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtils {

    /**
     * The content Uri of an image file, or null when none is found.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        throw new UnsupportedOperationException("TODO: Sharing and game friends");
    }
}
