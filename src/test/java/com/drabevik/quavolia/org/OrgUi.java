package com.drabevik.quavolia.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Steps the organisation tests share: waiting for a text, tapping what shows a text or has an id (also
 * inside list rows, as the user would after scrolling), and opening the screen a tap started.
 */
final class OrgUi {

    private OrgUi() {
    }

    static void waitFor(final Activity activity, final String text) {
        waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.texts(activity).contains(text);
            }
        });
    }

    /** Like Waits.until, with the clock moving on (50 ms a look), so what the app posts for later runs too. */
    static void waitUntil(String what, final Callable<Boolean> done) {
        Waits.until(what, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                return done.call();
            }
        });
    }

    static boolean shows(Activity activity, String text) {
        return Screens.texts(activity).contains(text);
    }

    /** The next activity the app started from {@code from}, of the given class, created and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Screens.texts(activity); // drawn at once, as on a device, before the answers come
        return activity;
    }

    static Intent nextIntent(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started from " + from.getClass().getSimpleName(), intent);
        return intent;
    }

    /** Taps the visible view showing exactly {@code text}. */
    static void tapText(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text, 0);
    }

    /** The first visible view of the tree hinting exactly {@code hint} (a picker showing its hint); fails if none does. */
    static View withHint(View v, String hint) {
        View hit = hinted(v, hint);
        if (hit == null) {
            fail("nothing hints \"" + hint + "\"");
        }
        return hit;
    }

    private static View hinted(View v, String hint) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getHint() != null && hint.equals(((TextView) v).getHint().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = hinted(((ViewGroup) v).getChildAt(i), hint);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** Taps the visible view with the id (the first one, in tree order). */
    static void tapId(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), null, id);
    }

    private static void tap(View root, String text, int id) {
        shadowOf(Looper.getMainLooper()).idle(); // what was committed or posted before the tap
        Activity activity = activityOf(root);
        if (activity != null) {
            Screens.texts(activity); // lays the screen out as Screens sees it
        }
        // the views on screen first, then the rows a list holds beyond them
        if (!tapIn(root, text, id, false) && !tapIn(root, text, id, true)) {
            fail("nothing shows " + (text != null ? "\"" + text + "\"" : "id " + id));
        }
    }

    private static Activity activityOf(View root) {
        android.content.Context c = root.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    private static boolean matches(View v, String text, int id) {
        if (text == null) {
            return v.getId() == id;
        }
        return v instanceof TextView && ((TextView) v).getText() != null
                && text.equals(((TextView) v).getText().toString().trim());
    }

    private static boolean tapIn(View v, String text, int id, boolean rows) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (matches(v, text, id)) {
            click(v);
            return true;
        }
        if (rows) {
            showPages(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (tapIn(g.getChildAt(i), text, id, rows)) {
                    return true;
                }
            }
        }
        if (rows && v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (row == null) {
                    continue;
                }
                Screens.laidOut(row);
                View hit = find(row, text, id);
                if (hit != null) {
                    if (!clickUpTo(hit, row)) {
                        list.performItemClick(row, i, list.getAdapter().getItemId(i));
                    }
                    return true;
                }
            }
        }
        return false;
    }

    static View find(View v, String text, int id) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (matches(v, text, id)) {
            return v;
        }
        showPages(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = find(g.getChildAt(i), text, id);
                if (hit != null) {
                    return hit;
                }
            }
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View hit = find(list.getAdapter().getView(i, null, list), text, id);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The rows of the screen's list (R.id.lv), without its header and footer rows. */
    static int rows(Activity activity) {
        View v = activity.findViewById(com.drabevik.quavolia.R.id.lv);
        if (v instanceof com.handmark.pulltorefresh.library.PullToRefreshListView) {
            v = ((com.handmark.pulltorefresh.library.PullToRefreshListView) v).getRefreshableView();
        }
        if (!(v instanceof AdapterView) || ((AdapterView<?>) v).getAdapter() == null) {
            return -1;
        }
        android.widget.Adapter a = ((AdapterView<?>) v).getAdapter();
        if (a instanceof android.widget.HeaderViewListAdapter) {
            a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a.getCount();
    }

    /**
     * What the server holds, asked as another client would: a form API call (https://app.example/api.php?s=path)
     * with the given name/value pairs, answered as JSON.
     */
    static com.google.gson.JsonObject askServer(String path, String... pairs) {
        try {
            StringBuilder url = new StringBuilder("https://app.example/api.php?s=").append(path);
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                url.append('&').append(pairs[i]).append('=').append(java.net.URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url.toString()).openConnection();
            java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return com.google.gson.JsonParser.parseString(new String(out.toByteArray(), "UTF-8")).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A pager in a list row made off screen has no pages yet (a pager fills itself once in a window). */
    private static void showPages(View v) {
        if (v instanceof ViewPager && ((ViewPager) v).getChildCount() == 0 && ((ViewPager) v).getAdapter() != null) {
            ViewPager pager = (ViewPager) v;
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                pager.getAdapter().instantiateItem(pager, i);
            }
        }
    }

    /** Clicks the nearest view from {@code v} up to {@code top} that handles clicks; false if none does. */
    private static boolean clickUpTo(View v, View top) {
        View at = v;
        while (at != null) {
            if (at.hasOnClickListeners()) {
                at.performClick();
                return true;
            }
            if (at != top && at.getParent() instanceof AdapterView) { // a cell of a grid inside the row
                AdapterView<?> inner = (AdapterView<?>) at.getParent();
                int pos = inner.getPositionForView(at);
                inner.performItemClick(at, pos, inner.getAdapter().getItemId(pos));
                return true;
            }
            if (at == top || !(at.getParent() instanceof View)) {
                return false;
            }
            at = (View) at.getParent();
        }
        return false;
    }

    /** A view on screen: its own listener, an enclosing one, or the item click of its list. */
    private static void click(View v) {
        View at = v;
        while (at != null) {
            if (at.hasOnClickListeners()) {
                at.performClick();
                return;
            }
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int pos = list.getPositionForView(at);
                list.performItemClick(at, pos, list.getAdapter().getItemId(pos));
                return;
            }
            at = at.getParent() instanceof View ? (View) at.getParent() : null;
        }
        v.performClick();
    }
}
