/*
 * Forwards Firebase messaging setup and callbacks to FireBaseMessagingSDK, but only while the
 * "open_firebase_messaging" key in SdkConfig equals "0". Callers get the lazily built singleton,
 * call init with an activity, and register token and message listeners; each listener is wrapped
 * in an adapter that maps the SDK's callbacks onto the app's listener interfaces.
 */
package com.braletor.engine_common.SdkImpl;

import android.app.Activity;

import com.braletor.engine_common.listener.IFireBaseMessagingListener;
import com.braletor.engine_common.listener.IFireBaseTokenListener;
import com.braletor.engine_common.utils.SdkConfig;
import com.quanorix.firebaselib.FireBaseMessagingSDK;
import com.quanorix.firebaselib.listener.OnMessagingListener;
import com.quanorix.firebaselib.listener.OnTokenListener;

public class FirebaseMessagingImpl {

    public static final String TAG = "FirebaseMessagingImpl";
    private static final String OPEN_FLAG="0";
    /**
     * Read once, when the singleton is first built; any other value, or a missing key, turns every
     * method below into a no-op.
     */
    private boolean isOpenFirebaseMessaging= OPEN_FLAG.equals(SdkConfig.getInstance().getKey("open_firebase_messaging"));

    private static volatile FirebaseMessagingImpl _INSTANCE = null;

    /**
     * Same double-checked locking as the other SDK wrappers; the volatile field keeps a half-built
     * instance from being seen by another thread.
     */
    public static FirebaseMessagingImpl getInstance() {
        if (_INSTANCE == null) {
            synchronized (FirebaseMessagingImpl.class) {
                if (_INSTANCE == null) {
                    _INSTANCE = new FirebaseMessagingImpl();
                }
            }
        }
        return _INSTANCE;
    }

    public void init(Activity activity) {
        if(!isOpenFirebaseMessaging){return;}
        FireBaseMessagingSDK.init(activity);
    }

    public void addOnTokenListener(IFireBaseTokenListener listener) {
        if(!isOpenFirebaseMessaging){return;}
        // Checked only after the gate, so a null listener is accepted silently while messaging is
        // disabled; the explicit throw runs whether or not assertions are enabled.
        if (listener == null) {
            throw new AssertionError("JK " + TAG + " addOnTokenListener listener is null");
        }
        FireBaseMessagingSDK.addOnTokenListener(new OnTokenListener() {
            @Override
            public void onToken(String token) {
                listener.onToken(token);
            }
        });
    }

    public void addFireBaseMessagingListener(IFireBaseMessagingListener listener) {
        if(!isOpenFirebaseMessaging){return;}
        if (listener == null) {
            throw new AssertionError("JK " + TAG + " addFireBaseMessagingListener listener is null");
        }
        FireBaseMessagingSDK.addOnMessagingListener(new OnMessagingListener() {

            @Override
            public void onMessaging(String message) {
                listener.onMessaging(message);
            }

            // The SDK's message-click callback is delivered to the app as onClickNotification,
            // with ticketId and ticketStatus passed through unchanged.
            @Override
            public void onClickMessage(int ticketId, int ticketStatus) {
                listener.onClickNotification(ticketId, ticketStatus);
            }

            @Override
            public void onDeletedMessage(int ticketId, int state) {

            }
        });
    }
}
