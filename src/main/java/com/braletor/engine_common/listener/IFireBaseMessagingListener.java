/*
 * Has the same two callbacks as the customer service notification listener, for Firebase messages.
 */
package com.braletor.engine_common.listener;

public interface IFireBaseMessagingListener {
    void onMessaging(String message);

    void onClickNotification(int ticketId, int ticketStatus);
}
