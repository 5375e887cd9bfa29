package com.evlato.sdk.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.evlato.sdk.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Delivers tagged events to the @Subscribe methods of registered objects. The tag is the method's
 * name: post(payload, tag) calls one-parameter methods whose parameter accepts the payload,
 * postTag(tag) calls methods without parameters.
 */
public class EventCenter {
    private static EventCenter instance;

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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
     * Scans the object's class and its own superclasses (framework classes are skipped). Registering
     * the same object again does nothing.
     */
    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        List<Subscription> found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                // An overriding method hides the one it overrides, so each is called once.
                if (subscribe == null || method.getParameterTypes().length > 1
                        || !seen.add(method.getName() + Arrays.toString(method.getParameterTypes()))) {
                    continue;
                }
                method.setAccessible(true);
                found.add(new Subscription(subscriber, method, subscribe.threadMode()));
            }
        }
        synchronized (subscriptions) {
            if (isRegistered(subscriber)) {
                return;
            }
            subscriptions.addAll(found);
        }
        LogUtils.d("EventCenter register " + subscriber.getClass().getName() + " methods:" + found.size());
    }

    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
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

    private static boolean accepts(Method method, String tag, Object payload, boolean withPayload) {
        if (!method.getName().equals(tag)) {
            return false;
        }
        Class<?>[] types = method.getParameterTypes();
        if (!withPayload) {
            return types.length == 0;
        }
        if (types.length != 1) {
            return false;
        }
        return payload == null ? !types[0].isPrimitive() : types[0].isInstance(payload);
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

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.");
    }
}
