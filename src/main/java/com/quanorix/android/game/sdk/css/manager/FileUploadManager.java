/*
 * Uploads image files one at a time, each as a JSON body with its file name and Base64 data, and
 * collects the URL the server returns for each. next is called again from each success callback,
 * and the size of the URL list doubles as the index of the next file, so no other progress state
 * is kept. The listener hears either one onUploaded with all URLs in file order or one onFailure.
 */
package com.quanorix.android.game.sdk.css.manager;

import android.util.Base64;

import com.evlato.sdk.network.ResponseCallback;
import com.quanorix.android.game.sdk.css.JKCssSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Images attached to a ticket reply, uploaded one after the other before the reply is sent.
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

    public interface OnUploadListener {
        /** The server's URLs of the images, in their order. */
        void onUploaded(List<String> urls);

        void onFailure(int code, String msg);
    }

    /**
     * Uploads the files in order; the first failure stops it.
     */
    public static void upload(List<ImageFile> files, OnUploadListener listener) {
        // A null list is treated as empty, which reports success at once with no URLs.
        next(files == null ? new ArrayList<ImageFile>() : files, new ArrayList<String>(), listener);
    }

    private static void next(final List<ImageFile> files, final List<String> urls, final OnUploadListener listener) {
        // With three files, calls run at sizes 0, 1 and 2 and stop here at 3.
        if (urls.size() == files.size()) {
            listener.onUploaded(urls);
            return;
        }
        File file = new File(files.get(urls.size()).path);
        JSONObject body = new JSONObject();
        try {
            // NO_WRAP keeps the Base64 text on one line inside the JSON string.
            body.put("name", file.getName()).put("data", Base64.encodeToString(read(file), Base64.NO_WRAP));
        } catch (IOException | JSONException e) {
            // -1 marks a local read or JSON error, apart from server error codes, which are passed
            // through unchanged.
            listener.onFailure(-1, "can't read " + file + ": " + e.getMessage());
            return;
        }
        JKCssSDK.getInstance().post(JKCssSDK.UPLOAD, body, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    urls.add(new JSONObject(response).getJSONObject("data").getString("url"));
                    next(files, urls, listener);
                } catch (JSONException e) {
                    listener.onFailure(-1, "bad answer: " + e.getMessage());
                }
            }

            @Override
            public void onFail(String msg, int errorCode) {
                listener.onFailure(errorCode, msg);
            }
        });
    }

    private static byte[] read(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return bytes;
    }
}
