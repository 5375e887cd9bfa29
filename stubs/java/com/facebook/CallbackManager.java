// Stand-in for the Facebook SDK's callback manager: hands activity results to the callback registered for their request code; a sign-in result sets the current token.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    private static final int LOGIN_REQUEST_CODE = 64206;

    /**
     * What a Facebook screen registers to hear its own results.
     */
    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    private CallbackManager() {
    }

    public synchronized void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback;
        synchronized (this) {
            callback = callbacks.get(requestCode);
        }
        if (callback == null) {
            return requestCode == LOGIN_REQUEST_CODE && signedIn(resultCode, data);
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }

    /**
     * A successful sign-in screen result becomes the current token, as the SDK's login manager does
     * through every callback manager.
     */
    private static boolean signedIn(int resultCode, Intent data) {
        String uid = data == null ? null : data.getStringExtra("uid");
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(uid)) {
            return false;
        }
        AccessToken.setCurrentAccessToken(new AccessToken(data.getStringExtra("token"), uid, data.getStringExtra("user_name")));
        return true;
    }
}
