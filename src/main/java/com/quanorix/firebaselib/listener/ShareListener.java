/*
 * Callback for the three outcomes of a share: success, cancel or error, none with arguments.
 */
package com.quanorix.firebaselib.listener;

public interface ShareListener {
    void onSuccess();

    void onCancel();

    void onError();
}
