/*
 * Stand-in for AndroidEventBus (org.simple.eventbus.EventBus): register() collects the @Subscriber methods of an
 * object (held weakly), post(event, tag) calls those whose tag is equal and whose parameter type accepts the event,
 * on the main thread (MAIN, always through the main Looper), one background thread (ASYNC) or inline (POST).
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EventBus {
    public static final String DEFAULT_TAG = "default_tag";

    private static final EventBus sDefault = new EventBus();

    private final List<Subscription> mSubscriptions = new ArrayList<Subscription>();
    private ExecutorService mAsync;

    public static EventBus getDefault() {
        return sDefault;
    }

    public synchronized void register(Object subscriber) {
        for (Subscription s : mSubscriptions) {
            if (s.target.get() == subscriber) {
                return;
            }
        }
        for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                break;
            }
            for (Method m : c.getDeclaredMethods()) {
                Subscriber a = m.getAnnotation(Subscriber.class);
                if (a != null && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    mSubscriptions.add(new Subscription(subscriber, m, a));
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (Iterator<Subscription> it = mSubscriptions.iterator(); it.hasNext(); ) {
            Subscription s = it.next();
            Object target = s.target.get();
            if (target == null || target == subscriber) {
                s.active = false;
                it.remove();
            }
        }
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        List<Subscription> matches = new ArrayList<Subscription>();
        synchronized (this) {
            for (Subscription s : mSubscriptions) {
                if (s.tag.equals(tag) && s.type.isInstance(event)) {
                    matches.add(s);
                }
            }
            if (mAsync == null) {
                mAsync = Executors.newSingleThreadExecutor(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "AsyncEventHandler");
                        t.setDaemon(true);
                        return t;
                    }
                });
            }
        }
        for (Subscription s : matches) {
            Runnable delivery = s.deliver(event);
            if (s.mode == ThreadMode.MAIN) {
                new Handler(Looper.getMainLooper()).post(delivery);
            } else if (s.mode == ThreadMode.ASYNC) {
                mAsync.execute(delivery);
            } else {
                delivery.run();
            }
        }
    }

    private static class Subscription {
        final WeakReference<Object> target;
        final Method method;
        final String tag;
        final ThreadMode mode;
        final Class<?> type;
        volatile boolean active = true;

        Subscription(Object target, Method method, Subscriber annotation) {
            this.target = new WeakReference<Object>(target);
            this.method = method;
            this.tag = annotation.tag();
            this.mode = annotation.mode();
            Class<?> type = method.getParameterTypes()[0];
            // A primitive parameter (int, boolean...) receives its box type.
            this.type = type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
        }

        Runnable deliver(final Object event) {
            return new Runnable() {
                @Override
                public void run() {
                    Object receiver = target.get();
                    if (!active || receiver == null) {
                        return;
                    }
                    try {
                        method.invoke(receiver, event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }
}
