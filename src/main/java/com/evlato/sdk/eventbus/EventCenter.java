/*
 * Routes events to annotated methods of registered objects by reflection. register scans an
 * object's methods once and stores one Subscription per annotated method in a shared list, and
 * every access to that list locks it. post and postTag collect the matching subscriptions under
 * the lock and call them after releasing it. Each call runs on the posting thread, or goes through
 * a Handler on the main looper for a MAIN method posted from another thread. Before each call the
 * subscription is checked again, so an unregister also stops calls that are already queued.
 */
package com.evlato.sdk.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.evlato.sdk.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Delivers tagged events to the @Subscribe methods of registered objects. The tag is the method's
 * name: post(payload, tag) calls one-parameter methods whose parameter accepts the payload,
 * postTag(tag) calls methods without parameters.
 */
public class EventCenter {
    private static EventCenter instance;

    /**
     * Registration order is kept, so matching methods are called in the order their objects
     * registered.
     */
    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * No equals override, so contains() in invoke matches only this exact entry. Registering an
     * object again makes new entries, and calls still queued for the old entries are skipped.
     */
    private static class Subscription {
        final Object subscriber;
        final Method method;
        final ThreadMode threadMode;

        Subscription(Object subscriber, Method method, ThreadMode threadMode) {
            this.subscriber = subscriber;
            this.method = method;
            this.threadMode = threadMode;
        }
    }

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        if (instance == null) {
            synchronized (EventCenter.class) {
                if (instance == null) {
                    instance = new EventCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Registering the same object again does nothing.
     */
    public void register(Object subscriber) {
        // The duplicate check and the adds share one lock, so two threads registering the same
        // object cannot both add its methods.
        synchronized (subscriptions) {
            if (isRegistered(subscriber)) {
                return;
            }
            // getDeclaredMethods returns the class's own methods, private ones included, but no
            // inherited ones. setAccessible lets private handlers be invoked.
            for (Method method : subscriber.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe != null) {
                    method.setAccessible(true);
                    subscriptions.add(new Subscription(subscriber, method, subscribe.threadMode()));
                }
            }
        }
        LogUtils.d("EventCenter register " + subscriber.getClass().getName());
    }

    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            // Walking backwards keeps the indices not yet visited valid while entries are removed.
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                if (subscriptions.get(i).subscriber == subscriber) {
                    subscriptions.remove(i);
                }
            }
        }
    }

    public void post(Object payload, String tag) {
        deliver(tag, payload, true);
    }

    public void postTag(String tag) {
        deliver(tag, null, false);
    }

    private void deliver(final String tag, final Object payload, final boolean withPayload) {
        // Matches are copied out so subscribers are called without the lock held, and they may
        // register or unregister while an event is being delivered.
        List<Subscription> targets = new ArrayList<>();
        synchronized (subscriptions) {
            for (Subscription s : subscriptions) {
                if (accepts(s.method, tag, payload, withPayload)) {
                    targets.add(s);
                }
            }
        }
        if (targets.isEmpty()) {
            LogUtils.d("EventCenter no subscriber for " + tag);
        }
        for (final Subscription s : targets) {
            // A MAIN method posted from the main thread runs at once, synchronously. Posted from
            // any other thread, it is queued on the main looper.
            if (s.threadMode == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        invoke(s, payload, withPayload);
                    }
                });
            } else {
                invoke(s, payload, withPayload);
            }
        }
    }

    /**
     * Example: for tag "onPay" and a String payload, onPay(String) and onPay(Object) match but
     * onPay(Integer) does not. A null payload matches nothing because isInstance(null) is false.
     */
    private static boolean accepts(Method method, String tag, Object payload, boolean withPayload) {
        if (!method.getName().equals(tag)) {
            return false;
        }
        Class<?>[] types = method.getParameterTypes();
        if (!withPayload) {
            return types.length == 0;
        }
        return types.length == 1 && types[0].isInstance(payload);
    }

    private void invoke(Subscription s, Object payload, boolean withPayload) {
        // A subscriber unregistered after the post (e.g. a destroyed activity) is skipped.
        synchronized (subscriptions) {
            if (!subscriptions.contains(s)) {
                return;
            }
        }
        try {
            if (withPayload) {
                s.method.invoke(s.subscriber, payload);
            } else {
                s.method.invoke(s.subscriber);
            }
        } catch (InvocationTargetException e) {
            LogUtils.e("EventCenter " + s.method.getName() + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            LogUtils.e("EventCenter " + s.method.getName() + " not accessible", e);
        }
    }

    private boolean isRegistered(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }
}
