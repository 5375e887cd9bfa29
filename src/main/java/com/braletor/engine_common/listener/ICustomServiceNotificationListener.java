/*
 * Callback for customer service messages and for a tapped notification's ticket id and status.
 */
package com.braletor.engine_common.listener;

public interface ICustomServiceNotificationListener {
    void onMessaging(String message);

    void onClickNotification(int ticketId, int ticketStatus);
}
