// Stand-in for Twitter Kit's auth client: a successful sign-in result (request code 140) becomes the active session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Twitter Kit passes a result on only while an authorize call is waiting; this stub needs
        // none and reads the uid extra directly.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String uid = data.getStringExtra("uid");
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        TwitterCore.getInstance().getSessionManager()
                .setActiveSession(new TwitterSession(uid, data.getStringExtra("user_name")));
    }
}
