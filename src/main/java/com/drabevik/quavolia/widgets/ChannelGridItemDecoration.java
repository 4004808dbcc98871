package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Even gaps between the cells of the tab grid: half a gap on each side of every cell, so
 * neighbouring cells are one gap apart.
 */
public class ChannelGridItemDecoration extends RecyclerView.ItemDecoration {
    private static final float GAP_DP = 8;
    private final int mHalfGap;

    public ChannelGridItemDecoration(Context context) {
        mHalfGap = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GAP_DP,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalfGap, mHalfGap, mHalfGap, mHalfGap);
    }
}
