package com.drabevik.quavolia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.MainActivity;
import com.quavolia.model.utils.PrefUtil;
import com.quavolia.server.TestServer;

import cn.smssdk.SMSSDK;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Steps the mine tests share: the mine tab, the screen a click opened, clicking a text, answering a dialog. */
final class Flow {

    private Flow() {
    }

    /**
     * A fresh start: the server's data as seeded, and on the app's side nothing kept from an earlier test of this
     * JVM (the app holds its preferences and the SMS service its handlers in static fields, which outlive the
     * application Robolectric makes for each test).
     */
    static void freshStart() {
        TestServer.ensureStarted();
        PrefUtil.removeAll();
        SMSSDK.unregisterAllEventHandler();
    }

    /** The screens a test opened, closed again by {@link #closeAll()}. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<ActivityController<?>>();

    /** Builds and shows a screen, to be closed after the test. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(c);
        return c;
    }

    /**
     * Closes every screen the test opened, newest first, as leaving the app would: they stop listening to the
     * app's events (a screen left open would still answer the next test's events).
     */
    static void closeAll() {
        // answers still on their way (the server answers in milliseconds) arrive now, not in the next test
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<?> c = OPENED.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        OPENED.clear();
    }

    /** The app's main screen on its mine tab. */
    static MainActivity mineTab() {
        MainActivity main = open(MainActivity.class, null).get();
        Screens.tap(main, "我的");
        Waits.until("the mine tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        return main;
    }

    /** The screen the last click on {@code from} started, built and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent).get();
    }

    /**
     * Clicks the first visible view of the activity's window that shows {@code text} (a bar button, a sheet button,
     * a row's label: then the row it labels).
     */
    static void click(final Activity activity, final String text) {
        final View[] v = new View[1];
        Waits.until("\"" + text + "\" to click on " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                v[0] = Screens.withText(activity.getWindow().getDecorView(), text);
                return v[0] != null;
            }
        });
        View at = v[0];
        while (!at.isClickable() && at.getParent() instanceof View) {
            at = (View) at.getParent();
        }
        (at.isClickable() ? at : v[0]).performClick();
    }

    /** Taps the left (back) button of a NavigationBar. */
    static void navBack(Activity activity, int barId) {
        ((ViewGroup) activity.findViewById(barId)).getChildAt(0).performClick();
    }

    /** Types into the EditText of the latest dialog and confirms it. */
    static void answerDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (text != null) {
            ((android.widget.EditText) dialog.findViewById(R.id.content)).setText(text);
        }
        View ok = com.drabevik.quavolia.Screens.withText(dialog.getWindow().getDecorView(), "确定");
        (ok != null ? ok : dialog.findViewById(R.id.confirm)).performClick();
    }

    static void untilFinishing(final Activity activity) {
        Waits.until(activity.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    static void untilLogged(final String tag, final String text) {
        Waits.until("\"" + text + "\" in the " + tag + " log", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                    if (item.msg.contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** The code of the last text message the SMS service sent to {@code phone}, read as the user reads it. */
    static String smsCode(final String phone) {
        final String[] code = new String[1];
        Waits.until("a text message to " + phone, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
                for (ShadowLog.LogItem item : logs) {
                    if (item.msg.contains(phone)) {
                        code[0] = item.msg.substring(item.msg.length() - 4);
                    }
                }
                return code[0] != null;
            }
        });
        return code[0];
    }
}
