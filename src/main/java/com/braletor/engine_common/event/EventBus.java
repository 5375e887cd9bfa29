package com.braletor.engine_common.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listeners per event id, called in the order they were added. fireEvent delivers at once on the
 * calling thread; postEvent delivers later on the main looper.
 */
public class EventBus {
    private static volatile EventBus instance;

    private final Map<Integer, List<EventListener>> listeners = new HashMap<>();

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * A listener already registered for this id is not added twice.
     */
    public synchronized void addListener(int eventId, EventListener listener) {
        List<EventListener> list = listeners.get(eventId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(int eventId, EventListener listener) {
        List<EventListener> list = listeners.get(eventId);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void fireEvent(int eventId) {
        fireEvent(eventId, null);
    }

    public void fireEvent(int eventId, Object data) {
        // A copy, so a listener may add or remove listeners while being called.
        List<EventListener> targets;
        synchronized (this) {
            List<EventListener> list = listeners.get(eventId);
            if (list == null) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        for (EventListener listener : targets) {
            listener.onEvent(eventId, data);
        }
    }

    public void postEvent(int eventId) {
        postEvent(eventId, null);
    }

    public void postEvent(final int eventId, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fireEvent(eventId, data);
            }
        });
    }
}
