/*
 * Callbacks for pushed message text and a tapped notification's id and type.
 */
package com.quanorix.android.game.sdk.css.open.listener;

public interface OnPushMessageListener {
    void onMessaging(String msg);

    void onClickNotification(int id, int type);
}
