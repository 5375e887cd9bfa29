// Stand-in for Twitter Kit's session: an active one means a user is signed in.
package com.twitter.sdk.android.core;

public class TwitterSession {
    public TwitterSession(String userId, String userName) {
    }
}
