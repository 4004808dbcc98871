/*
 * Wraps a ListView in a pull-to-refresh layout and adds paging to it. Pulling down, or tapping the
 * no-content view, asks the HiListViewListener for the first page. Scrolling near the end lets
 * OnHiScrollListener ask for the next page, but only while the count given to setTotalCount is
 * larger than the adapter's current count. Callers must set the adapter and the listener before
 * the list is used. They must also call loadComplete after every load; it stops the spinner, lets
 * load-more fire again and swaps the empty view and the footer.
 */
package com.lib.quavolia.hilistview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevik.quavolia.R;

public class HiListLayout extends FrameLayout {

    private SwipeRefreshLayout swipe_refresh_layout;
    public ListView list_view;
    private HiAdapter hiAdapter;

    private View v_no_content;
    /**
     * Like v_no_content, it is inflated without a parent and is only in the list while shown.
     */
    private View v_foot;
    private OnHiScrollListener scrollListener;
    private HiListViewListener hiListViewListener;

    /**
     * Defaults to 0, so no next page is requested until setTotalCount raises it above the loaded
     * count.
     */
    private int totalCount;

    public HiListLayout(Context context) {
        super(context);
        init();
    }

    public HiListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListView getList_view() {
        return list_view;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.lib_hi_layout, this, true);

        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        list_view = (ListView) findViewById(R.id.list_view);

        v_no_content = LayoutInflater.from(getContext()).inflate(com.quavolia.lib.R.layout.view_no_content, null, false);
        ivNoContent = (ImageView) v_no_content.findViewById(com.quavolia.lib.R.id.ivNoContent);
        no_content_refresh = (TextView) v_no_content.findViewById(com.quavolia.lib.R.id.no_content_refresh);
        v_foot = LayoutInflater.from(getContext()).inflate(R.layout.hilistview_foot, null, false);

        // A header added before setAdapter makes ListView wrap the adapter so it can hold headers
        // and footers. That lets the no-content header and the footer be added and removed after
        // the adapter is set.
        list_view.addHeaderView(new View(getContext()), null, false);

        hideFootView();

        Animation footAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hilistview_foot);

        v_foot.findViewById(R.id.v).startAnimation(footAnimation);// 加载底部加载更多的动画

        // 初始化上拉加载更多监听器
        scrollListener = new OnHiScrollListener() {
            @Override
            public void onLoadMore() {
                // Uses the adapter's own count and falls back to getCount() when it is 0. For
                // example, totalCount 45 with 20 loaded requests the next page, while 45 loaded
                // requests nothing.
                int curTotal = hiAdapter.getCurTotal();
                if (curTotal == 0) {
                    curTotal = hiAdapter.getCount();
                }
                // Even when no page is requested, OnHiScrollListener still marks itself as
                // loading, so no further load-more happens until loadComplete.
                if (totalCount > curTotal) {
                    showFootView();
                    // Unlike onRefresh, there is no null check here, so the listener must be set
                    // before the list can scroll this far.
                    hiListViewListener.loadNextPage();
                }
            }
        };
        // 设置上拉加载更多监听器
        list_view.setOnScrollListener(scrollListener);

        // 设置下拉刷新监听器
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a listener nothing is loaded and the no-content view stays.
                if (hiListViewListener != null) {
                    hiListViewListener.loadFirstPage();
                    hideNoContentView();
                }
            }
        });

        // 无数据重试的事件，发起下拉刷新请求
        v_no_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPageWithNoContent();
            }
        });

    }

    public void setHiAdapter(HiAdapter hiAdapter) {
        setHiAdapter(hiAdapter, true);
    }

    public void setHiAdapter(HiAdapter hiAdapter, boolean withAnima) {
        this.hiAdapter = hiAdapter;
        list_view.setAdapter(hiAdapter);
    }

    public interface HiListViewListener {
        public void loadFirstPage();

        public void loadNextPage();
    }

    public void setHiListViewListener(HiListViewListener hiListViewListener) {
        this.hiListViewListener = hiListViewListener;
    }

    public TextView no_content_refresh;
    public ImageView ivNoContent;

    // 点击无内容视图时重新加载第一页
    public void loadFirstPageWithNoContent() {

        // Runs later on the UI thread. Calling setRefreshing(true) from code does not fire
        // onRefresh, so loadFirstPage is called directly.
        post(new Runnable() {
            @Override
            public void run() {
                hideNoContentView();
                swipe_refresh_layout.setRefreshing(true);
                hiListViewListener.loadFirstPage();
            }
        });
    }

    public void startRefreshing() {
        // Only shows the spinner; the caller must start the load itself and then call loadComplete
        // to stop it.
        post(new Runnable() {
            @Override
            public void run() {
                hideNoContentView();
                swipe_refresh_layout.setRefreshing(true);
            }
        });
    }


    /**
     * when the new data is loaded
     */
    public void loadComplete() {
        // Reopens load-more and starts the listener's 3-second pause.
        scrollListener.loadingComplete();
        swipe_refresh_layout.setRefreshing(false);

        // Checks the raw adapter count, not getCurTotal.
        if (hiAdapter.getCount() == 0) {
            showNoContentView();
        } else {
            hideNoContentView();
        }

        hideFootView();
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 显示无内容提示界面
     */
    private void showNoContentView() {
        // Removing first keeps repeated calls from adding the same header twice.
        list_view.removeHeaderView(v_no_content);
        list_view.addHeaderView(v_no_content);
    }

    /**
     * 隐藏无内容提示界面
     */
    private void hideNoContentView() {
        list_view.removeHeaderView(v_no_content);
    }

    /**
     * 显示加载更多图标
     */
    private void showFootView() {
        // The same remove-then-add step keeps the footer in the list at most once.
        list_view.removeFooterView(v_foot);
        list_view.addFooterView(v_foot);
    }

    /**
     * 隐藏加载更多图标
     */
    private void hideFootView() {
        list_view.removeFooterView(v_foot);
    }

    // 用于外部获取当前滚动的位置
    public float getCurrentY()
    {
        return scrollListener.currentY;
    }
}
