/*
 * Callback for an incoming message text, and for a message being clicked or deleted, each given as
 * a ticket id and a state.
 */
package com.quanorix.firebaselib.listener;

public interface OnMessagingListener {
    void onMessaging(String msg);

    void onClickMessage(int ticketId, int state);

    void onDeletedMessage(int ticketId, int state);
}
