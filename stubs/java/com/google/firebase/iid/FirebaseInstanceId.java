// Stand-in for Firebase Instance ID: keeps the messaging token Firebase last handed to the messaging service.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private volatile String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** Null until the first token. */
    public String getToken() {
        return token;
    }

    /** Kept by FirebaseMessagingService.onNewToken, where the stand-in learns of a new token. */
    public void keepToken(String token) {
        this.token = token;
    }
}
