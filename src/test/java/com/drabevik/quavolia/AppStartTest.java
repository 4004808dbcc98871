/*
 * Checks the launch path under Robolectric. After the splash screen's wait, FirstActivity starts
 * MainActivity and finishes itself, and the main screen then shows data fetched from the test
 * server.
 */
package com.drabevik.quavolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.activity.menu.FirstActivity;
import com.quavolia.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The start: FirstActivity, then MainActivity on its home tab with the server's data. Run alone, it is the
 * README's start command and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestServer.ensureStarted();
    }

    @Test
    public void firstActivityOpensTheHomeTabWithTheServersData() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Moves the main looper's clock three seconds ahead, so a delayed start posted by
        // FirstActivity runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Built from the captured intent, so MainActivity gets exactly the extras FirstActivity
        // sent.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The feed loads off the main thread, so this idles until a course title from the server's
        // data appears, up to the bounded wait.
        Waits.until("the home feed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(main).contains("UI设计就业班");
            }
        });
        System.out.println("The screen shows: " + Screens.texts(main));
    }
}
