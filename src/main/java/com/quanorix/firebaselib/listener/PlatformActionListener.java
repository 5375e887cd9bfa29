package com.quanorix.firebaselib.listener;

import com.quanorix.firebaselib.data.bean.Platform;
import com.quanorix.firebaselib.exception.LoginException;

/**
 * Outcome of a third-party sign-in. Callbacks may arrive off the main thread.
 */
public interface PlatformActionListener {
    void OnComplete(Platform platform);

    void onError(Platform platform, LoginException e);

    void onCancel(Platform platform);
}
