// Stand-in for the partner login SDK's session: keeps the signed-in uid, gives id tokens and passes sign-in results on.
package com.loongcheer.loginsdk.loginutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.loongcheer.interactivesdk.config.GameConfig;
import com.loongcheer.loginsdk.callback.UserTokenInterface;

public class LoginUtils {
    public static final String AUTHERROR = "auth_error";
    private static final String TAG = "SignIn";
    private static final String KEY_CURRENT_UID = "current_uid";
    private static volatile LoginUtils instance;

    private String currentUid;
    /** The signed-in user's account is disabled: its id tokens are refused. */
    boolean disabled;

    private LoginUtils() {
    }

    public static LoginUtils getInstance() {
        if (instance == null) {
            synchronized (LoginUtils.class) {
                if (instance == null) {
                    instance = new LoginUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Restores the user signed in at the last run.
     */
    public void loginInit() {
        Activity activity = GameConfig.getActivity();
        if (activity != null) {
            currentUid = activity.getSharedPreferences(LoginManger.PREFS, Activity.MODE_PRIVATE)
                    .getString(KEY_CURRENT_UID, null);
        }
        Log.d(TAG, "loginInit: " + (currentUid != null ? "signed in" : "no user"));
    }

    public void getUserToken(UserTokenInterface cb) {
        String uid = currentUid;
        if (uid == null || disabled) {
            cb.onError(AUTHERROR);
            return;
        }
        // The token is a plain string of uid and time built here, not a signed token issued by a
        // sign-in service.
        cb.onfull("idt." + uid + "." + System.currentTimeMillis());
    }

    public void firebaseSignOut() {
        setCurrentUid(null);
    }

    public void fireBaseonActivityResult(int requestCode, int resultCode, Intent data) {
        LoginManger.getInstance().onResult(requestCode, resultCode, data);
    }

    void setCurrentUid(String uid) {
        currentUid = uid;
        Activity activity = GameConfig.getActivity();
        if (activity != null) {
            activity.getSharedPreferences(LoginManger.PREFS, Activity.MODE_PRIVATE).edit()
                    .putString(KEY_CURRENT_UID, uid).apply();
        }
    }
}
