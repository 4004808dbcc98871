package com.drabevik.quavolia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Idles the main looper until an answer from another thread has come, with a bounded wait. */
public final class Waits {

    private Waits() {
    }

    public static void until(String what, Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 45000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Idles until the latest toast shows {@code text}. */
    public static void untilToast(final String text) {
        until("the toast \"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
