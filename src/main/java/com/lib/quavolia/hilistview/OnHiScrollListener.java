/*
 * Watches list scrolling and calls onLoadMore once the last visible row is near the end.
 * isLoadingMore blocks further calls until loadingComplete, which also starts a 3-second pause
 * from lastCompleteTime.
 */
package com.lib.quavolia.hilistview;

import android.widget.AbsListView;

public abstract class OnHiScrollListener implements AbsListView.OnScrollListener {

    // 结束的index
    private int endIndex;
    private boolean isLoadingMore;
    private long lastCompleteTime;
    public float currentY;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Estimates the last visible index, and header and footer rows count too. For example,
        // first 10, visible 8 and total 20 gives 9 + 8 = 17, raised to 18, and 18 >= 16 triggers a
        // load.
        endIndex = firstVisibleItem > 0 ? firstVisibleItem - 1 : firstVisibleItem;
        endIndex += visibleItemCount;//加上一屏可见的元素数

        if (endIndex + 1 < totalItemCount) {
            endIndex++;
        }

        // lastCompleteTime starts at 0, so this check passes before any load has completed.
        if (System.currentTimeMillis() - lastCompleteTime > 3000//至少更新完成3s才响应加载
                && totalItemCount >= 10//至少10个元素才进行上拉加载
                && endIndex >= totalItemCount - 4//当显示的元素大于等于总元素数减4
                && !isLoadingMore) {//没有正在加载更多

            onLoadMore();
            isLoadingMore = true;

        }
    }

    public void loadingComplete() {
        isLoadingMore = false;
        lastCompleteTime = System.currentTimeMillis();
    }

    // 滚动接近底部时回调
    public abstract void onLoadMore();
}
