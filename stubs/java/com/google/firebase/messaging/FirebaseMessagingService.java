// Stand-in for Firebase Cloud Messaging's service: a plain Service whose message and token hooks a subclass overrides.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Firebase keeps the token it hands out; subclasses call super. */
    public void onNewToken(String token) {
        FirebaseInstanceId.getInstance().keepToken(token);
    }
}
