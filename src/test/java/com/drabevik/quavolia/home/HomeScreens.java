package com.drabevik.quavolia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.manager.DBOpenHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.model.utils.PrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The home tests' own helpers: open the home tab, reach a row of a list, follow a started screen. */
final class HomeScreens {

    private HomeScreens() {
    }

    /**
     * As on a freshly installed app: the preferences and the cache database that the app's singletons kept from
     * an earlier test in this JVM are emptied (a real process starts without them).
     */
    static void freshInstall() {
        PrefUtil.removeAll();
        if (DBOpenHelper.helper != null) {
            DBOpenHelper.helper.close();
        }
        DBOpenHelper.helper = null;
        DBOpenHelper.createDataBaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * The user's pull to refresh on the list, as the library ends that gesture: the list shows it is refreshing
     * and its refresh listener (the screen's) is told.
     */
    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshListView list) {
        PullToRefreshBase.OnRefreshListener<ListView> listener = ReflectionHelpers.getField(list, "mOnRefreshListener");
        list.setRefreshing(false);
        listener.onRefresh(list);
    }

    /** The user drags the list up till its end shows, and lets go there (where the next page is asked for). */
    static void scrollToEnd(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            dragUp(list);
        }
        dragUp(list);
    }

    /** One slow drag of a finger from the list's bottom to its top. */
    private static void dragUp(ListView list) {
        int x = list.getWidth() / 2;
        int bottom = list.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, bottom - i * (bottom - 5) / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the text view shows the text. */
    static void waitText(final Activity activity, final int id, final String text) {
        Waits.until(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    /** Waits until the screen's web view has loaded the page. */
    static void waitPage(final Activity activity, final String url) {
        Waits.until(url, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.webkit.WebView page = Screens.find(activity.getWindow().getDecorView(), android.webkit.WebView.class);
                return page != null && url.equals(shadowOf(page).getLastLoadedUrl());
            }
        });
    }

    /** MainActivity on its home tab, once the feed's lower sections (added a moment later) are in. */
    static MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitShows(main, "UI设计就业班");
        return main;
    }

    /** The home feed's list. */
    static ListView feed(Activity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.lv)).getRefreshableView();
    }

    static void assertShows(Activity activity, String text) {
        if (!Screens.shows(activity, text)) {
            fail(text + " not in " + Screens.texts(activity));
        }
    }

    /**
     * The row of the list (as on screen, attached) whose holder is of the given class: the list is scrolled to it
     * and laid out.
     */
    static View row(Activity activity, ListView list, Class<?> holderClass) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            GenericAdapter generic = generic(list);
            if (generic != null && i >= list.getHeaderViewsCount()
                    && i - list.getHeaderViewsCount() < generic.getRealCount()) {
                item = generic.queryDataHolder(i - list.getHeaderViewsCount());
            }
            if (holderClass.isInstance(item)) {
                list.setSelection(i);
                Screens.texts(activity); // measure and lay out the screen
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                assertNotNull("row " + holderClass.getSimpleName(), row);
                return row;
            }
        }
        fail("no " + holderClass.getSimpleName() + " row");
        return null;
    }

    private static GenericAdapter generic(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof GenericAdapter ? (GenericAdapter) adapter : null;
    }

    /** The texts a view shows (its list rows included), in tree order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        } else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View child = list.getAdapter().getView(i, null, list);
                if (child != null) {
                    collect(child, out);
                }
            }
        }
    }

    /** Draws the screen once, as the display would: animations started on views begin then. */
    static void draw(Activity activity) {
        Screens.texts(activity);
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    /** The screen the activity started last, checked to be of the class, then built with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a started screen", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
