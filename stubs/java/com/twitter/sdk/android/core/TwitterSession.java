// Stand-in for Twitter Kit's session: the signed-in user's id and name.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final String userId;
    private final String userName;

    public TwitterSession(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
