package com.drabevik.quavolia.community;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevik.quavolia.Screens;
import com.drabevik.quavolia.Waits;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.model.entity.ForumItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The list a screen shows and its rows, for clicking on them as the user would. */
final class Lists {

    private Lists() {
    }

    /** Whether some visible text of the screen contains {@code text}. */
    static boolean shows(Activity activity, String text) {
        for (String t : Screens.texts(activity)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    static void waitFor(final Activity activity, final String text) {
        try {
            Waits.until("\"" + text + "\" on " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shows(activity, text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the screen shows " + Screens.texts(activity));
        }
    }

    /** The list on screen (the one whose views are all visible). */
    static ListView list(Activity activity) {
        Screens.texts(activity); // lays the screen out
        ListView found = find(activity.getWindow().getDecorView());
        if (found == null) {
            throw new AssertionError("no list on " + activity.getClass().getSimpleName());
        }
        return found;
    }

    private static ListView find(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = find(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** The app's adapter behind the list (without the pull-to-refresh header and footer). */
    static GenericAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return (GenericAdapter) a;
    }

    /** A new view of the first row that shows {@code text}. */
    static View row(Activity activity, String text) {
        ListView list = list(activity);
        GenericAdapter adapter = adapter(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = laidOut(adapter.getView(i, null, list));
            for (String t : texts(row)) {
                if (t.contains(text)) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row shows \"" + text + "\"");
    }

    /** A new view of the row of the given holder kind that belongs to the post {@code postId}. */
    static View row(Activity activity, Class<? extends DataHolder> kind, String postId) {
        ListView list = list(activity);
        GenericAdapter adapter = adapter(list);
        for (int i = 0; i < adapter.getRealCount(); i++) {
            DataHolder holder = adapter.queryDataHolder(i);
            if (kind.isInstance(holder) && holder.getData() instanceof ForumItem
                    && postId.equals(((ForumItem) holder.getData()).getPost_id())) {
                return laidOut(adapter.getView(i, null, list));
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " row for post " + postId);
    }

    /** A new view of the first row of the given holder kind. */
    static View row(Activity activity, Class<? extends DataHolder> kind) {
        ListView list = list(activity);
        GenericAdapter adapter = adapter(list);
        for (int i = 0; i < adapter.getRealCount(); i++) {
            if (kind.isInstance(adapter.queryDataHolder(i))) {
                return laidOut(adapter.getView(i, null, list));
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " row");
    }

    /** The row measured and placed as the list would (a pager in it then makes its pages). */
    private static View laidOut(View row) {
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        return row;
    }

    /** Page {@code i} of a pager in a row, made as the pager makes the page it shows. */
    static View page(View row, int pagerId, int i) {
        ViewPager pager = (ViewPager) row.findViewById(pagerId);
        return (View) pager.getAdapter().instantiateItem(pager, i);
    }

    /** Clicks the row where the user would: the row itself or its first part that takes clicks. */
    static void click(View row) {
        View target = clickable(row);
        if (target == null) {
            throw new AssertionError("nothing in the row takes a click: " + texts(row));
        }
        target.performClick();
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The visible view of the screen (popups and sheets included) that shows exactly {@code text}. */
    static View withText(Activity activity, String text) {
        Screens.texts(activity);
        View v = withText(activity.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        return v;
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = withText(((ViewGroup) v).getChildAt(i), text);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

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
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
