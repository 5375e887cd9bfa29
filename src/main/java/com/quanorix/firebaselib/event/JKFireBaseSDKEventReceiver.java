package com.quanorix.firebaselib.event;

import com.quanorix.android.game.core.event.EventPublisher;

/**
 * Base of the push-event receivers: a subclass declares methods annotated with
 * BradeDexEventSubscribe, and they are called once the receiver is attached.
 */
public abstract class JKFireBaseSDKEventReceiver {

    public void attach() {
        EventPublisher.instance().attach(this);
    }

    /**
     * Safe on a receiver that was never attached.
     */
    public void detach() {
        EventPublisher.instance().detach(this);
    }
}
