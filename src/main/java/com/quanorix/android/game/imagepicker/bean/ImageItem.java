package com.quanorix.android.game.imagepicker.bean;

/**
 * A picked image.
 */
public class ImageItem {
    /**
     * Path of the image file.
     */
    public String path;
}
