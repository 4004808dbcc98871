package com.drabevik.quavolia.community;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drabevik.quavolia.Screens;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.model.entity.ForumItem;

/** The list a screen shows and its rows, for clicking on them as the user would. */
final class Lists {

    private Lists() {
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
            View row = Screens.laidOut(adapter.getView(i, null, list));
            for (String t : Screens.textsIn(row)) {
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
                return Screens.laidOut(adapter.getView(i, null, list));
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
                return Screens.laidOut(adapter.getView(i, null, list));
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " row");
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
            throw new AssertionError("nothing in the row takes a click: " + Screens.textsIn(row));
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
        View v = Screens.withText(activity.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        return v;
    }
}
