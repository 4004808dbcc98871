/*
 * Stand-in for AndroidEventBus (org.simple.eventbus, 1.0.5.1), which no registry serves:
 * the key of a subscription, the (boxed) parameter type and the tag.
 */
package org.simple.eventbus;

public final class EventType {

    Class<?> paramClass;
    public String tag;

    public EventType(Class<?> aClass, String aTag) {
        paramClass = aClass;
        tag = aTag;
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
