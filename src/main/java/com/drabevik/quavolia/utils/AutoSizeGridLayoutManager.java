/*
 * Measures a grid RecyclerView itself: it measures the first item once at one span's width,
 * multiplies that row height by the row count, adds padding, then obeys an EXACTLY or AT_MOST
 * height from the parent.
 */
package com.drabevik.quavolia.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid that makes the RecyclerView exactly as tall as all its rows (rows = item count / span,
 * rounded up), so the whole grid shows inside a popup or scroll view without scrolling itself.
 * The row height is that of the first item.
 */
public class AutoSizeGridLayoutManager extends GridLayoutManager {
    private RecyclerView.Adapter mAdapter;
    private final Rect mInsets = new Rect();

    public AutoSizeGridLayoutManager(Context context, int spanCount, RecyclerView.Adapter adapter) {
        super(context, spanCount);
        mAdapter = adapter;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Returning false makes RecyclerView use the onMeasure override below instead of its own
        // auto-measuring.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        // Takes the smaller of the two counts, so a null adapter counts as zero items.
        int count = Math.min(mAdapter == null ? 0 : mAdapter.getItemCount(), state.getItemCount());
        int rowHeight = 0;
        if (count > 0) {
            View child = recycler.getViewForPosition(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // For example, a width of 720 with 20 padding on each side and a span of 4 gives 170
            // px per cell.
            int childWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / getSpanCount());
            calculateItemDecorationsForChild(child, mInsets);
            // A fixed positive layout height is used as is; wrap or match parent is measured
            // without a limit.
            int childHeightSpec = (lp != null && lp.height > 0)
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            child.measure(View.MeasureSpec.makeMeasureSpec(
                    Math.max(0, childWidth - mInsets.left - mInsets.right), View.MeasureSpec.EXACTLY), childHeightSpec);
            // Decoration insets and vertical margins belong to the row, so they are added to the
            // measured height.
            rowHeight = child.getMeasuredHeight() + mInsets.top + mInsets.bottom;
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                rowHeight += mlp.topMargin + mlp.bottomMargin;
            }
            // Returns the probe view to the recycler so that layout can reuse it.
            recycler.recycleView(child);
        }
        // This is ceiling division: 7 items at a span of 3 gives (7+2)/3 = 3 rows.
        int rows = (count + getSpanCount() - 1) / getSpanCount();
        int wanted = rows * rowHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == View.MeasureSpec.EXACTLY) {
            wanted = height;
        } else if (heightMode == View.MeasureSpec.AT_MOST) {
            wanted = Math.min(wanted, height);
        }
        if (widthMode == View.MeasureSpec.UNSPECIFIED) {
            width = getMinimumWidth();
        }
        setMeasuredDimension(width, wanted);
    }
}
