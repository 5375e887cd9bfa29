package com.braletor.imagecroplib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Crops the picture in extra "filePath" and returns the saved file as extra "resultPath".
 */
public class ImageCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("TODO: Device features: permissions, photo album and crop, sensors and vibration, location, web, market, restart, Google service");
    }
}
