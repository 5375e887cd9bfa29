package com.quanorix.firebaselib.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.quanorix.android.game.core.utils.JKCoreLog;
import com.quanorix.firebaselib.data.bean.Platform;
import com.quanorix.firebaselib.exception.LoginException;
import com.quanorix.firebaselib.listener.PlatformActionListener;

/**
 * What the four loginers share: the provider's sign-in screen is started for result, and its answer
 * (extras "uid", "user_name", "token", "message") reaches the one listener as a Platform.
 */
abstract class BaseLoginer {
    private static final String TAG = "Loginer";
    protected PlatformActionListener mListener;

    /** "Google", "Facebook", "Twitter" or "Line". */
    abstract String name();

    /** The action of the provider's sign-in screen. */
    abstract String action();

    abstract int requestCode();

    /** Keeps the provider's own session once a sign-in succeeded; null ends it. */
    void keepSession(Platform platform) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * Clears the listener only when it is the one given, so a later holder's listener stays.
     */
    public void removePlatformActionListener(PlatformActionListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public void signIn(Activity activity) {
        try {
            activity.startActivityForResult(new Intent(action()), requestCode());
        } catch (ActivityNotFoundException e) {
            JKCoreLog.d(TAG, name() + " sign-in unavailable");
            if (mListener != null) {
                mListener.onError(new Platform(name(), "", "", ""), new LoginException("sign in unavailable"));
            }
        }
    }

    public void signOut(Activity activity) {
        keepSession(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != requestCode()) {
            return;
        }
        String uid = data == null ? null : data.getStringExtra("uid");
        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(uid)) {
            String userName = data.getStringExtra("user_name");
            String token = data.getStringExtra("token");
            Platform platform = new Platform(name(), TextUtils.isEmpty(userName) ? uid : userName, uid,
                    TextUtils.isEmpty(token) ? name().toLowerCase() + "." + uid : token);
            keepSession(platform);
            if (mListener != null) {
                mListener.OnComplete(platform);
            }
        } else if (mListener != null) {
            Platform platform = new Platform(name(), "", "", "");
            if (resultCode == Activity.RESULT_CANCELED) {
                mListener.onCancel(platform);
            } else {
                String message = data == null ? null : data.getStringExtra("message");
                mListener.onError(platform, new LoginException(message == null ? "sign in failed" : message));
            }
        }
    }
}
