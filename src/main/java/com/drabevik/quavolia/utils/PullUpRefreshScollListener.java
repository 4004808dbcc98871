package com.drabevik.quavolia.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore once when the list is scrolled down to its last item. Further calls wait until
 * loadingComplete() says the page has arrived.
 */
public abstract class PullUpRefreshScollListener extends RecyclerView.OnScrollListener {
    private StaggeredGridLayoutManager mLayoutManager;
    private boolean mLoading = false;

    public PullUpRefreshScollListener(StaggeredGridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only downward scrolls ask for more.
        if (dy <= 0 || mLoading) {
            return;
        }
        int total = mLayoutManager.getItemCount();
        if (total > 0 && getLastVisiblePosition() >= total - 1) {
            mLoading = true;
            onLoadMore();
        }
    }

    private int getLastVisiblePosition() {
        int max = -1;
        for (int position : mLayoutManager.findLastVisibleItemPositions(null)) {
            max = Math.max(max, position);
        }
        return max;
    }

    /**
     * Lets the next scroll to the bottom load again.
     */
    public void loadingComplete() {
        mLoading = false;
    }

    public abstract void onLoadMore();
}
