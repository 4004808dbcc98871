package com.drabevik.quavolia.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.manager.DBOpenHelper;
import com.quavolia.server.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Steps the recruit and toolbox tests share: wait for a text to go, open the screen the last click started, find the
 * list row showing a text. Screens opened here are closed by {@link #closeAll()} (their fragments leave the
 * app's event bus, which outlives a test).
 */
final class Ui {

    private static final List<ActivityController<?>> OPENED = new ArrayList<ActivityController<?>>();

    private Ui() {
    }

    /**
     * Each test from the same start: the server's data as seeded, and no preferences or cached answers left
     * from an earlier test (the app keeps its preferences and its cache database in static fields, which
     * outlive the application of one test).
     */
    static void fresh() {
        TestServer.ensureStarted();
        try {
            java.lang.reflect.Field sp = com.quavolia.model.utils.PrefUtil.class.getDeclaredField("sp");
            sp.setAccessible(true);
            sp.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        DBOpenHelper.helper = null;
        DBOpenHelper.createDataBaseHelper(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        OPENED.add(c);
        return c.setup().get();
    }

    /** The screen the app started last, opened; it must be of class {@code cls}. */
    static <T extends Activity> T next(Class<T> cls) {
        Intent intent = nextIntent();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    static Intent nextIntent() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        OPENED.clear();
    }

    /** Waits until the screen no longer shows {@code text} (a list reloading in place). */
    static void waitGone(final Activity a, final String text) {
        Waits.until("\"" + text + "\" gone from " + a.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Screens.texts(a).contains(text);
            }
        });
    }

    /** Scrolls {@code list} of a pull-to-refresh view to its end and lets it come to rest there. */
    static void scrollToEnd(com.handmark.pulltorefresh.library.PullToRefreshListView view) {
        android.widget.ListView list = view.getRefreshableView();
        list.setSelection(list.getAdapter().getCount() - 1);
        Screens.texts((Activity) view.getContext());
        ((android.widget.AbsListView.OnScrollListener) view).onScrollStateChanged(list,
                android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Texts of the screen that contain {@code part}. */
    static List<String> textsWith(Activity a, String part) {
        List<String> out = new ArrayList<String>();
        for (String t : Screens.texts(a)) {
            if (t.contains(part)) {
                out.add(t);
            }
        }
        return out;
    }

    /** The position of the first row of {@code list} that shows {@code text}. */
    static int rowWith(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, (ViewGroup) list);
            if (row != null && shows(row, text)) {
                return i;
            }
        }
        fail("no row shows \"" + text + "\"");
        return -1;
    }

    /** The row of {@code list} that shows {@code text}, as a new view bound to its data (listeners set). */
    static View row(AdapterView<?> list, String text) {
        return list.getAdapter().getView(rowWith(list, text), null, (ViewGroup) list);
    }

    /** The first row of {@code list} holding a view of id {@code id}, as a new view bound to its data. */
    static View rowHaving(AdapterView<?> list, int id) {
        View row = rowHavingOrNull(list, id);
        if (row == null) {
            fail("no row holds view " + id);
        }
        return row;
    }

    static View rowHavingOrNull(AdapterView<?> list, int id) {
        if (list == null || list.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, (ViewGroup) list);
            if (row != null && row.findViewById(id) != null) {
                return row;
            }
        }
        return null;
    }

    /** The row of {@code list} that shows {@code text}, laid out as on the screen (its inner lists filled). */
    static View laidOutRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = Screens.laidOut(list.getAdapter().getView(i, null, (ViewGroup) list));
            if (shows(row, text)) {
                return row;
            }
        }
        fail("no row shows \"" + text + "\"");
        return null;
    }

    /** A tap on the item of an inner RecyclerView that holds {@code view}. */
    static void tapItemOf(View view) {
        View item = view;
        while (!(item.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
    }

    /** A tap on the row of {@code list} that shows {@code text}, as the list reports it. */
    static void tapRow(AdapterView<?> list, String text) {
        int pos = rowWith(list, text);
        list.performItemClick(list.getAdapter().getView(pos, null, (ViewGroup) list), pos, list.getAdapter().getItemId(pos));
    }

    /** The view inside {@code root} that shows exactly {@code text}. */
    static View viewWith(View root, String text) {
        View v = find(root, text);
        assertNotNull("nothing shows \"" + text + "\"", v);
        return v;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
