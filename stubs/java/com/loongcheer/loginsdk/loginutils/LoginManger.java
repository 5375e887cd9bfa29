// Stand-in for the partner login SDK's sign-in entry: guest uid kept in preferences, Google/Facebook through a sign-in screen for result.
package com.loongcheer.loginsdk.loginutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.loongcheer.interactivesdk.config.GameConfig;
import com.loongcheer.loginsdk.callback.LoginMangerInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class LoginManger {
    private static final String TAG = "SignIn";
    static final String PREFS = "sign_in";
    private static final String KEY_GUEST_UID = "guest_uid";
    private static final String GOOGLE_ACTION = "com.google.android.gms.auth.SIGN_IN";
    private static final String FACEBOOK_ACTION = "com.facebook.LOGIN";
    private static final int GOOGLE_REQUEST = 9001;
    private static final int FACEBOOK_REQUEST = 64206;
    /** Google sign-in's status code for a sign-in the user cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;
    private static final String TYPE_GUEST = "1";
    private static final String TYPE_GOOGLE = "2";
    private static final String TYPE_FACEBOOK = "3";

    private static volatile LoginManger instance;

    private LoginMangerInterface pending;
    private int pendingRequest;

    private LoginManger() {
    }

    public static LoginManger getInstance() {
        if (instance == null) {
            synchronized (LoginManger.class) {
                if (instance == null) {
                    instance = new LoginManger();
                }
            }
        }
        return instance;
    }

    public void guestLoginExcuse(LoginMangerInterface cb) {
        Activity activity = GameConfig.getActivity();
        if (activity == null) {
            cb.onError(-1, "no activity");
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        String uid = sp.getString(KEY_GUEST_UID, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_GUEST_UID, uid).apply();
        }
        LoginUtils.getInstance().disabled = false;
        signedIn(cb, uid, TYPE_GUEST);
    }

    public void googleLoginExcuse(LoginMangerInterface cb) {
        startSignIn(cb, GOOGLE_ACTION, GOOGLE_REQUEST);
    }

    public void facebookLoginExcuse(LoginMangerInterface cb) {
        startSignIn(cb, FACEBOOK_ACTION, FACEBOOK_REQUEST);
    }

    public void googleBing(LoginMangerInterface cb) {
        startSignIn(cb, GOOGLE_ACTION, GOOGLE_REQUEST);
    }

    public void facebookBing(LoginMangerInterface cb) {
        startSignIn(cb, FACEBOOK_ACTION, FACEBOOK_REQUEST);
    }

    private void startSignIn(LoginMangerInterface cb, String action, int requestCode) {
        Activity activity = GameConfig.getActivity();
        if (activity == null) {
            cb.onError(-1, "no activity");
            return;
        }
        synchronized (this) {
            pending = cb;
            pendingRequest = requestCode;
        }
        try {
            // Sign-in runs through whatever screen answers this action, which hands back uid,
            // message and disabled as extras. It does not go through the Google or Facebook
            // sign-in SDKs.
            activity.startActivityForResult(new Intent(action), requestCode);
        } catch (ActivityNotFoundException e) {
            synchronized (this) {
                pending = null;
            }
            cb.onError(-1, "sign in unavailable");
        }
    }

    /**
     * Answers the pending sign-in with the sign-in screen's result; the error code is the result code
     * (SIGN_IN_CANCELLED for a cancel).
     */
    void onResult(int requestCode, int resultCode, Intent data) {
        LoginMangerInterface cb;
        synchronized (this) {
            if (pending == null || requestCode != pendingRequest) {
                return;
            }
            cb = pending;
            pending = null;
        }
        String uid = null;
        String message = null;
        if (data != null) {
            uid = data.getStringExtra("uid");
            message = data.getStringExtra("message");
            // disabled=true: the provider signs the user in but has disabled the account.
            LoginUtils.getInstance().disabled = "true".equals(data.getStringExtra("disabled"));
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            cb.onError(SIGN_IN_CANCELLED, "cancel");
        } else if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(uid)) {
            cb.onError(resultCode, message != null ? message : "sign in failed");
        } else if (requestCode == FACEBOOK_REQUEST) {
            // The Facebook access token is built here from the uid, not issued by Facebook.
            AccessToken.setCurrentAccessToken(new AccessToken("fbt." + uid, uid, data.getStringExtra("user_name")));
            signedIn(cb, uid, TYPE_FACEBOOK);
        } else {
            signedIn(cb, uid, TYPE_GOOGLE);
        }
    }

    private void signedIn(LoginMangerInterface cb, String uid, String type) {
        LoginUtils.getInstance().setCurrentUid(uid);
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("type", type);
        } catch (JSONException e) {
            Log.e(TAG, "signedIn", e);
        }
        cb.onfull(json.toString());
    }
}
