package com.quanorix.android.game.core.event;

import com.quanorix.android.game.core.utils.JKCoreLog;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide event bus. publish calls, on the publishing thread, every method an attached object
 * declares (any access) that is annotated with the event's id.
 */
public class EventPublisher {
    public static final String TAG = "EventPublisher";
    private static volatile EventPublisher instance;
    private final CopyOnWriteArrayList<Object> mSubscribers = new CopyOnWriteArrayList<>();

    public static EventPublisher instance() {
        if (instance == null) {
            synchronized (EventPublisher.class) {
                if (instance == null) {
                    instance = new EventPublisher();
                }
            }
        }
        return instance;
    }

    private EventPublisher() {
    }

    /**
     * Attaching an object twice still delivers each event to it once.
     */
    public void attach(Object subscriber) {
        mSubscribers.addIfAbsent(subscriber);
    }

    public void detach(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    /**
     * A subscriber method that throws, or whose parameters don't take the arguments, is logged; the
     * others still get the event.
     */
    public void publish(int event, Object... args) {
        for (Object subscriber : mSubscribers) {
            for (Method method : subscriber.getClass().getDeclaredMethods()) {
                BradeDexEventSubscribe subscribe = method.getAnnotation(BradeDexEventSubscribe.class);
                if (subscribe == null || subscribe.event() != event) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(subscriber, args);
                } catch (Exception e) {
                    JKCoreLog.e(TAG, "event " + event + " failed in " + method, e);
                }
            }
        }
    }
}
