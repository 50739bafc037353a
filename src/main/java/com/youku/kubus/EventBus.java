/*
 * Reflection-based publish/subscribe with two indexes kept in step: byType maps a topic to its
 * subscriptions for dispatch, and bySubscriber maps each registered object to the subscriptions it
 * owns, so that unregister can find and remove them. register and unregister are synchronized
 * against each other, but post takes no lock. post iterates copy-on-write lists, so a register or
 * unregister during a post does not change the list that post is already walking. getDefault
 * lazily creates one shared bus, and the constructor takes its name and logging switches from an
 * EventBusBuilder.
 */
package com.youku.kubus;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Topic bus: register(obj) subscribes each of obj's public @Subscribe(eventType = ...) methods to
 * its topics; post(event) calls every method subscribed to event.type, on the posting thread, in
 * registration order.
 */
public class EventBus {

    public static final String NO_SUBSCRIBER_EVENT = "kubus://event_bus/no_subscriber";

    private static final String TAG = "kubus";
    private static final AtomicInteger SEQUENCE = new AtomicInteger();
    /**
     * volatile makes the double-checked locking in getDefault publish a fully constructed bus to
     * other threads.
     */
    private static volatile EventBus defaultInstance;

    private final EventBusBuilder options;
    private final String channelId;
    private final Map<String, List<Subscription>> byType = new ConcurrentHashMap<>();
    private final Map<Object, List<Subscription>> bySubscriber = new ConcurrentHashMap<>();

    /** The process-wide bus, built with default options on first use. */
    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus(new EventBusBuilder());
                }
            }
        }
        return defaultInstance;
    }

    EventBus(EventBusBuilder builder) {
        this.options = builder;
        // The builder name is combined with a process-wide counter, so two buses built with the
        // same name still get distinct ids.
        this.channelId = builder.name + "-" + SEQUENCE.incrementAndGet();
    }

    /** Unique per bus, for example "activity-3". */
    public String getChannelId() {
        return channelId;
    }

    public synchronized void register(Object subscriber) {
        // Registering an object that is already registered does nothing; the map compares keys by
        // equals/hashCode.
        if (subscriber == null || bySubscriber.containsKey(subscriber)) {
            return;
        }
        List<Subscription> subscriptions = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            Class<?>[] params = method.getParameterTypes();
            // getMethods yields public methods, inherited ones included. A method qualifies only
            // if it is annotated and has exactly one parameter that an Event can be passed to,
            // such as Event or Object.
            if (subscribe == null || params.length != 1 || !params[0].isAssignableFrom(Event.class)) {
                continue;
            }
            // Subscriber classes are often package-private or anonymous.
            method.setAccessible(true);
            // A method that lists several topics gets one subscription per topic, and is invoked
            // once for each matching post.
            for (String type : subscribe.eventType()) {
                Subscription subscription = new Subscription(subscriber, method, type);
                subscriptions.add(subscription);
                List<Subscription> list = byType.get(type);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    byType.put(type, list);
                }
                list.add(subscription);
            }
        }
        bySubscriber.put(subscriber, subscriptions);
    }

    public synchronized void unregister(Object subscriber) {
        // Topic lists that become empty stay in byType, and post treats an empty list the same as
        // no subscribers.
        List<Subscription> subscriptions = subscriber == null ? null : bySubscriber.remove(subscriber);
        if (subscriptions == null) {
            return;
        }
        for (Subscription subscription : subscriptions) {
            List<Subscription> list = byType.get(subscription.type);
            if (list != null) {
                list.remove(subscription);
            }
        }
    }

    public boolean isRegistered(Object subscriber) {
        return subscriber != null && bySubscriber.containsKey(subscriber);
    }

    /**
     * A subscriber that throws is logged and the remaining subscribers still get the event.
     */
    public void post(Event event) {
        if (event == null || event.type == null) {
            return;
        }
        if (options.loggable) {
            Log.d(TAG, channelId + " post " + event.type);
        }
        List<Subscription> list = byType.get(event.type);
        if (list == null || list.isEmpty()) {
            if (options.logNoSubscriberMessages) {
                Log.d(TAG, channelId + " no subscriber for " + event.type);
            }
            // This check stops the no-subscriber event from reposting itself when it has no
            // subscriber either; the unhandled event travels as its data.
            if (options.sendNoSubscriberEvent && !NO_SUBSCRIBER_EVENT.equals(event.type)) {
                post(new Event(NO_SUBSCRIBER_EVENT, event));
            }
            return;
        }
        for (Subscription subscription : list) {
            try {
                subscription.method.invoke(subscription.subscriber, event);
            } catch (InvocationTargetException e) {
                // The cause is the exception the subscriber itself threw; the loop goes on to the
                // remaining subscribers.
                Log.e(TAG, "subscriber " + subscription.method + " failed on " + event.type, e.getCause());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "subscriber " + subscription.method + " not accessible", e);
            }
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final String type;

        Subscription(Object subscriber, Method method, String type) {
            this.subscriber = subscriber;
            this.method = method;
            this.type = type;
        }
    }
}
