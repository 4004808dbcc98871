/*
 * Stand-in for Android's hidden com.android.internal.util.Predicate, which Fresco 0.12
 * uses and the Android 15 classes no longer hold.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
