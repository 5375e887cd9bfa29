/*
 * Shares a title, text and optional image through the system chooser and reports the outcome to
 * one pending callback. showShare stores the callback and share type, adds resultListener to the
 * event bus under id -9, and then starts the chooser with request code 1010. When a matching
 * activity result arrives on the bus, the listener clears the callback and removes itself before
 * answering, so each share is answered at most once. Only one share can be pending: a second call
 * before the answer replaces the stored callback and type.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.braletor.engine_common.event.ActivityResult;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.event.EventListener;
import com.braletor.engine_common.listener.IShareCallback;
import com.braletor.engine_common.utils.LogUtils;
import com.quanorix.firebaselib.util.FileUtils;

import java.io.File;

/**
 * The system share sheet.
 */
public class ShareImpl {
    /**
     * Matched against each ActivityResult's request code, so other results posted on bus id -9 are
     * ignored.
     */
    private static final int REQUEST_SHARE = 1010;
    private static volatile ShareImpl instance;

    /**
     * The callback of the share now waiting for its result; null once answered or when none is
     * pending.
     */
    private IShareCallback callback;
    private int shareType;

    /** The share sheet's answer, from the activity results MainActivity puts on the bus (-9). */
    private final EventListener resultListener = new EventListener() {
        @Override
        public void onEvent(int eventId, Object obj) {
            ActivityResult result = (ActivityResult) obj;
            // Results for other requests are skipped, and so are results that arrive after the
            // callback was already answered.
            if (result.getRequestCode() != REQUEST_SHARE || callback == null) {
                return;
            }
            // Copying and clearing the field before calling out means a second result for 1010, or
            // a call from inside the callback, finds null and is dropped. Removing the listener
            // stops the bus from calling in again.
            IShareCallback answered = callback;
            callback = null;
            EventBus.getInstance().removeListener(-9, this);
            if (result.getResultCode() == Activity.RESULT_OK) {
                answered.onSuccess(shareType);
            } else {
                answered.onCancel(shareType);
            }
        }
    };

    public static ShareImpl getInstance() {
        if (instance == null) {
            // Double-checked locking: the volatile field and the second null check inside the lock
            // keep two threads from each making an instance.
            synchronized (ShareImpl.class) {
                if (instance == null) {
                    instance = new ShareImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Shares the title, the text with the game's link (wxSessionUrl) and the image, when its file is
     * there, through the share sheet: RESULT_OK → onSuccess(shareType), else onCancel(shareType);
     * onFail when no sheet can open. The other links have no place in the sheet.
     */
    public void showShare(Activity activity, int shareType, String title, String text, String imgPath,
                          String wxSessionUrl, String wxFriendUrl, String qqUrl, String qzoneUrl,
                          IShareCallback callback) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // The link goes on its own line after the text. For example, text "Play now" and link L
        // give "Play now\nL"; an empty or null link leaves the text alone.
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(wxSessionUrl) ? text : text + "\n" + wxSessionUrl);
        // The image Uri is null when there is no path, when the path is not a regular file, or
        // when the content Uri lookup gives none; in each case the share falls back to plain text.
        Uri image = imgPath == null || !new File(imgPath).isFile() ? null
                : FileUtils.getImageContentUri(activity, new File(imgPath));
        if (image == null) {
            send.setType("text/plain");
        } else {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, image);
            // Lets whichever app the user picks read the content Uri without holding storage
            // permission of its own.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // State and listener are set before the chooser starts, because the result arrives later
        // through the bus, not from this call.
        this.callback = callback;
        this.shareType = shareType;
        EventBus.getInstance().addListener(-9, resultListener);
        try {
            activity.startActivityForResult(Intent.createChooser(send, title), REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("ShareImpl--no share sheet: " + e.getMessage());
            // Undoes the registration, then fails through the callback passed in, since the field
            // was just cleared.
            this.callback = null;
            EventBus.getInstance().removeListener(-9, resultListener);
            callback.onFail();
        }
    }
}
