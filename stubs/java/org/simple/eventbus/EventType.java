/*
 * Stand-in for AndroidEventBus (org.simple.eventbus, 1.0.5.1), which no registry serves:
 * the key of a subscription, the (boxed) parameter type and the tag.
 */
package org.simple.eventbus;

public final class EventType {

    /** The tag of post(event) and of @Subscriber without a tag. */
    public static final String DEFAULT_TAG = "default_tag";

    Class<?> paramClass;
    public String tag = DEFAULT_TAG;

    public EventType(Class<?> aClass) {
        this(aClass, DEFAULT_TAG);
    }

    public EventType(Class<?> aClass, String aTag) {
        paramClass = aClass;
        tag = aTag;
    }

    @Override
    public String toString() {
        return "EventType [paramClass=" + paramClass.getName() + ", tag=" + tag + "]";
    }

    @Override
    public int hashCode() {
        int result = 31 + (paramClass == null ? 0 : paramClass.hashCode());
        return 31 * result + (tag == null ? 0 : tag.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EventType)) {
            return false;
        }
        EventType other = (EventType) obj;
        return (paramClass == null ? other.paramClass == null : paramClass.equals(other.paramClass))
                && (tag == null ? other.tag == null : tag.equals(other.tag));
    }
}
