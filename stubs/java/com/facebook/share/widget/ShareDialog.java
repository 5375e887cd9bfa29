// Stand-in for the Facebook SDK's share dialog: starts the share screen for result and reports its answer to the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private static final String ACTION = "com.facebook.SHARE";
    private static final int REQUEST_CODE = 64207;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        // Answers by content type alone; the SDK also checks that some mode, such as the installed
        // Facebook app for photos, can show it.
        return contentType == SharePhotoContent.class || contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                String message = data != null ? data.getStringExtra("message") : null;
                callback.onError(new FacebookException(message != null ? message : "share failed"));
            }
        });
    }

    public void show(SharePhotoContent content) {
        Intent intent = new Intent(ACTION);
        if (!content.getPhotos().isEmpty()) {
            // Only the first photo reaches the intent; the SDK shares every photo of the content.
            SharePhoto photo = content.getPhotos().get(0);
            intent.putExtra("photo", String.valueOf(photo.getImageUrl()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        start(intent);
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(ACTION);
        if (content.getContentUrl() != null) {
            intent.putExtra("url", content.getContentUrl().toString());
        }
        intent.putExtra("quote", content.getQuote());
        start(intent);
    }

    private void start(Intent intent) {
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException("no share app"));
            }
        }
    }
}
