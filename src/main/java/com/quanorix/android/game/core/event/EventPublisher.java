package com.quanorix.android.game.core.event;

import com.quanorix.android.game.core.utils.JKCoreLog;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide event bus. publish calls, on the publishing thread, every method of an attached
 * object (its own or inherited, any access) annotated with the event's id whose parameters take
 * the arguments; an int parameter takes an Integer.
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
        if (subscriber != null) {
            mSubscribers.addIfAbsent(subscriber);
        }
    }

    public void detach(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    /**
     * A subscriber method that throws is logged; the others still get the event.
     */
    public void publish(int event, Object... args) {
        for (Object subscriber : mSubscribers) {
            for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    BradeDexEventSubscribe subscribe = method.getAnnotation(BradeDexEventSubscribe.class);
                    if (subscribe == null || subscribe.event() != event || !accepts(method.getParameterTypes(), args)) {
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

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null ? types[i].isPrimitive() : !boxed(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * The wrapper class of a primitive type (the class of its array's default element).
     */
    private static Class<?> boxed(Class<?> type) {
        return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
    }
}
