/*
 * Callback that EventBus calls with an event id and its data, which may be null.
 */
package com.braletor.engine_common.event;

public interface EventListener {
    void onEvent(int eventId, Object obj);
}
