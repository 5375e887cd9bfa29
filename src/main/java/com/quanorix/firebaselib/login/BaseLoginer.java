package com.quanorix.firebaselib.login;

import android.app.Activity;
import android.content.Intent;

import com.quanorix.firebaselib.listener.PlatformActionListener;

/**
 * What the four loginers share: one listener, which a shared loginer keeps until its holder
 * removes it.
 */
abstract class BaseLoginer {
    protected PlatformActionListener mListener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * Clears the listener only when it is the one given, so a later holder's listener stays.
     */
    public void removePlatformActionListener(PlatformActionListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public void signIn(Activity activity) {
        throw new UnsupportedOperationException("TODO: User center screen, account binding from it, and the float button");
    }

    /**
     * Nothing is signed in before signIn works, so there is nothing to end yet.
     */
    public void signOut(Activity activity) {
    }

    /**
     * No sign-in of this loginer is pending before signIn works, so every result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
