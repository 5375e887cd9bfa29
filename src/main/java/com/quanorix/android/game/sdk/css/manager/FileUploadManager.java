package com.quanorix.android.game.sdk.css.manager;

/**
 * Images attached to a ticket reply, sent with the reply.
 */
public class FileUploadManager {

    /**
     * An image file waiting to be uploaded.
     */
    public static class ImageFile {
        public final String path;

        public ImageFile(String path) {
            this.path = path;
        }
    }
}
