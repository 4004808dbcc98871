/*
 * Stand-in for AndroidEventBus (org.simple.eventbus, 1.0.5.1), which no registry serves.
 * Works like the library: register() finds the @Subscriber methods with one parameter in the
 * class and its superclasses (up to the first java./javax./android. class), keyed by the boxed
 * parameter type and the tag; post(event, tag) reaches every subscription of that tag whose type
 * is the event's class, one of its superclasses or one of its interfaces. Subscribers are held
 * weakly; every event is delivered through the main looper, even when posted on the main thread.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventBus {

    private static final String TAG = EventBus.class.getSimpleName();

    private static volatile EventBus sDefaultBus;

    private final Map<EventType, CopyOnWriteArrayList<Subscription>> mSubcriberMap =
            new ConcurrentHashMap<EventType, CopyOnWriteArrayList<Subscription>>();

    private EventBus() {
    }

    public static EventBus getDefault() {
        if (sDefaultBus == null) {
            synchronized (EventBus.class) {
                if (sDefaultBus == null) {
                    sDefaultBus = new EventBus();
                }
            }
        }
        return sDefaultBus;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (this) {
            // A method overridden in a subclass is taken once, from the subclass.
            Set<String> seen = new HashSet<String>();
            Class<?> clazz = subscriber.getClass();
            while (clazz != null && !isSystemClass(clazz.getName())) {
                for (Method method : clazz.getDeclaredMethods()) {
                    Subscriber annotation = method.getAnnotation(Subscriber.class);
                    if (annotation == null) {
                        continue;
                    }
                    Class<?>[] paramsTypeClass = method.getParameterTypes();
                    if (paramsTypeClass.length != 1
                            || !seen.add(method.getName() + "(" + paramsTypeClass[0].getName() + ")")) {
                        continue;
                    }
                    EventType eventType = new EventType(convertType(paramsTypeClass[0]), annotation.tag());
                    subscribe(eventType, new Subscription(subscriber, method));
                }
                clazz = clazz.getSuperclass();
            }
        }
    }

    private void subscribe(EventType event, Subscription newSubscription) {
        CopyOnWriteArrayList<Subscription> subscriptionLists = mSubcriberMap.get(event);
        if (subscriptionLists == null) {
            subscriptionLists = new CopyOnWriteArrayList<Subscription>();
            mSubcriberMap.put(event, subscriptionLists);
        }
        if (subscriptionLists.contains(newSubscription)) {
            return;
        }
        newSubscription.method.setAccessible(true);
        subscriptionLists.add(newSubscription);
    }

    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (this) {
            Iterator<Map.Entry<EventType, CopyOnWriteArrayList<Subscription>>> iterator =
                    mSubcriberMap.entrySet().iterator();
            while (iterator.hasNext()) {
                CopyOnWriteArrayList<Subscription> subscriptions = iterator.next().getValue();
                List<Subscription> foundSubscriptions = new ArrayList<Subscription>();
                for (Subscription subscription : subscriptions) {
                    Object cacheObject = subscription.subscriber.get();
                    if (cacheObject == null || cacheObject == subscriber) {
                        foundSubscriptions.add(subscription);
                    }
                }
                subscriptions.removeAll(foundSubscriptions);
                if (subscriptions.isEmpty()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Only the tagged form exists in this stub; the library also has post(event), which sends the
     * event with its default tag.
     */
    public void post(Object event, String tag) {
        if (event == null) {
            Log.e(TAG, "The event object is null");
            return;
        }
        for (EventType eventType : findMatchEventTypes(event.getClass(), tag)) {
            List<Subscription> subscriptions = mSubcriberMap.get(eventType);
            if (subscriptions == null) {
                continue;
            }
            for (Subscription subscription : subscriptions) {
                deliver(subscription, event);
            }
        }
    }

    /** The event's class, each of its superclasses and every interface they implement. */
    private Set<EventType> findMatchEventTypes(Class<?> eventClass, String tag) {
        Set<EventType> result = new LinkedHashSet<EventType>();
        while (eventClass != null) {
            result.add(new EventType(eventClass, tag));
            addInterfaces(result, eventClass, tag);
            eventClass = eventClass.getSuperclass();
        }
        return result;
    }

    private void addInterfaces(Set<EventType> eventTypes, Class<?> eventClass, String tag) {
        for (Class<?> interfaceClass : eventClass.getInterfaces()) {
            if (eventTypes.add(new EventType(interfaceClass, tag))) {
                addInterfaces(eventTypes, interfaceClass, tag);
            }
        }
    }

    /**
     * This stub's Subscriber has no mode, so nothing can choose another thread; the library's
     * annotation can also ask for delivery on the posting thread or on a background thread, with
     * the main thread as its default.
     */
    private void deliver(final Subscription subscription, final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleEvent(subscription, event);
            }
        });
    }

    private void handleEvent(Subscription subscription, Object event) {
        Object subscriber = subscription.subscriber.get();
        if (subscriber == null) {
            return;
        }
        try {
            subscription.method.invoke(subscriber, event);
        } catch (Exception e) {
            Log.e(TAG, "Failed to deliver " + event + " to " + subscription.method, e);
        }
    }

    private static boolean isSystemClass(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static Class<?> convertType(Class<?> eventType) {
        if (!eventType.isPrimitive()) {
            return eventType;
        }
        if (eventType == boolean.class) {
            return Boolean.class;
        } else if (eventType == int.class) {
            return Integer.class;
        } else if (eventType == long.class) {
            return Long.class;
        } else if (eventType == float.class) {
            return Float.class;
        } else if (eventType == double.class) {
            return Double.class;
        } else if (eventType == short.class) {
            return Short.class;
        } else if (eventType == byte.class) {
            return Byte.class;
        } else if (eventType == char.class) {
            return Character.class;
        }
        return eventType;
    }

    /** One subscriber method, the subscriber held weakly. */
    private static final class Subscription {
        final WeakReference<Object> subscriber;
        final Method method;

        Subscription(Object subscriber, Method method) {
            this.subscriber = new WeakReference<Object>(subscriber);
            this.method = method;
        }

        @Override
        public int hashCode() {
            Object object = subscriber.get();
            return 31 * (object == null ? 0 : System.identityHashCode(object)) + method.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Subscription)) {
                return false;
            }
            Subscription other = (Subscription) obj;
            return subscriber.get() == other.subscriber.get() && method.equals(other.method);
        }
    }
}
