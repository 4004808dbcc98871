package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabevik.quavolia.utils.DpUtils;

/**
 * Even gaps between the cells of the tab grid: half a gap on each side of every cell, so
 * neighbouring cells are one gap apart.
 */
public class ChannelGridItemDecoration extends RecyclerView.ItemDecoration {
    private static final float GAP_DP = 8;
    private final int mHalfGap;

    public ChannelGridItemDecoration(Context context) {
        mHalfGap = DpUtils.dip2px(context, GAP_DP) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHalfGap, mHalfGap, mHalfGap, mHalfGap);
    }
}
