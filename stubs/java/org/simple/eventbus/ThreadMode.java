/*
 * Stand-in for AndroidEventBus (org.simple.eventbus, 1.0.5.1), which no registry serves:
 * the thread an event is delivered on.
 */
package org.simple.eventbus;

public enum ThreadMode {
    /** Delivered on the main looper. */
    MAIN,
    /** Delivered on the thread that posts. */
    POST,
    /** Delivered on a background thread. */
    ASYNC
}
