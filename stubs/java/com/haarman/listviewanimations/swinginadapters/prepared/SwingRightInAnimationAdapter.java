/*
 * Stand-in for ListViewAnimations' SwingRightInAnimationAdapter
 * (com.haarman.listviewanimations.swinginadapters.prepared), which no registry serves.
 * A BaseAdapter that hands everything on to the adapter it decorates and lets each row slide
 * in from the right the first time it is shown, one row after another.
 */
package com.haarman.listviewanimations.swinginadapters.prepared;

import android.animation.ObjectAnimator;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SwingRightInAnimationAdapter extends BaseAdapter {

    private static final long DEFAULTANIMATIONDELAYMILLIS = 100;
    private static final long DEFAULTANIMATIONDURATIONMILLIS = 300;

    private final BaseAdapter mDecoratedBaseAdapter;
    private final long mAnimationDelayMillis;
    private int mLastAnimatedPosition = -1;
    private long mNextAnimationMillis;

    public SwingRightInAnimationAdapter(BaseAdapter baseAdapter) {
        this(baseAdapter, DEFAULTANIMATIONDELAYMILLIS);
    }

    public SwingRightInAnimationAdapter(BaseAdapter baseAdapter, long animationDelayMillis) {
        mDecoratedBaseAdapter = baseAdapter;
        mAnimationDelayMillis = animationDelayMillis;
    }

    @Override
    public int getCount() {
        return mDecoratedBaseAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDecoratedBaseAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDecoratedBaseAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mDecoratedBaseAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mDecoratedBaseAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mDecoratedBaseAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        return mDecoratedBaseAdapter.isEnabled(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mDecoratedBaseAdapter.areAllItemsEnabled();
    }

    @Override
    public void notifyDataSetChanged() {
        mDecoratedBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        mDecoratedBaseAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDecoratedBaseAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDecoratedBaseAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = mDecoratedBaseAdapter.getView(position, convertView, parent);
        if (itemView != null && position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            animateView(itemView, parent);
        }
        return itemView;
    }

    private void animateView(View view, ViewGroup parent) {
        // Rows shown together start one delay after another; a row shown later starts at once.
        long now = System.currentTimeMillis();
        if (mNextAnimationMillis < now) {
            mNextAnimationMillis = now;
        }
        long delay = mNextAnimationMillis - now;
        mNextAnimationMillis += mAnimationDelayMillis;
        float from = parent != null && parent.getWidth() > 0 ? parent.getWidth() : 400;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", from, 0);
        animator.setStartDelay(delay);
        animator.setDuration(DEFAULTANIMATIONDURATIONMILLIS);
        animator.start();
    }
}
