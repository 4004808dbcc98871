/*
 * A pull-to-refresh ListView that attaches a load-more footer when built and switches it among
 * loading, no-more, hidden and retry states. Each constructor runs init after super; init sets up
 * the inner ListView and adds the footer, whose child views are looked up once when first inflated
 * and reused after any removal. showFootViewRetryLoad links the footer to a
 * GenericAutoRefreshAdapter so a tap on retry re-requests the page that failed.
 */
package com.quavolia.hirecycleview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavolia.lib.R;

public class LMListView extends PullToRefreshListView {

    /**
     * Tracks whether mFootView is currently added to the inner ListView, so add and show calls
     * never add it twice.
     */
    private boolean mHasFootView = false;

    private Context mContext;
    /**
     * Inner ListView cached by init and used for every footer change.
     */
    private ListView refreshableView;

    private View mFootView;
    private RelativeLayout mFootNoMoreLayout;
    private TextView mFootText;
    private ProgressBar mProgress;
    private TextView mFootNoMoreText;

    private TextView btnRetry;

    public LMListView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public LMListView(Context context,
                      PullToRefreshBase.Mode mode) {
        super(context, mode);
        mContext = context;
        init();
    }

    public LMListView(
            Context context,
            PullToRefreshBase.Mode mode,
            PullToRefreshBase.AnimationStyle animStyle) {
        super(context, mode, animStyle);
        mContext = context;
        init();
    }

    public LMListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        setPullToRefreshOverScrollEnabled(false);
        refreshableView = getRefreshableView();
        // Transparent cache hint and zero fading edge so rows scroll without a tinted cache
        // background or edge fade.
        refreshableView.setCacheColorHint(Color.TRANSPARENT);
        refreshableView.setFadingEdgeLength(0);
        // An empty drawable as selector shows no pressed highlight, and the cache color hint is
        // transparent.
        refreshableView.setSelector(new BitmapDrawable());
        this.addLMFooterView();
    }

    /**
     * 加入footview(loadmore display)
     */
    public void addLMFooterView() {
        // Inflation and lookups happen only the first time; later calls re-add the same footer
        // view.
        if (!mHasFootView) {
            if (mFootView == null) {
                mFootView = LayoutInflater.from(getContext()).inflate(R.layout.generic_foot_auto_loading, null);
                mFootNoMoreLayout = (RelativeLayout) mFootView.findViewById(R.id.foot_layout_no_more);
                mFootText = (TextView) mFootView.findViewById(R.id.foot_layout_text);
                mFootNoMoreText = (TextView) mFootView.findViewById(R.id.foot_layout_no_more_text);
                mProgress = (ProgressBar) mFootView.findViewById(R.id.foot_layout_progress);
                btnRetry = (TextView) mFootView
                        .findViewById(R.id.btnRetry);
            }
            mHasFootView = true;
            refreshableView.addFooterView(mFootView);
        }
    }


    public View getLMFootView() {
        return mFootView;
    }

    public void hideLMFootView() {
        if (mHasFootView)
            removeLMFootView();
    }

    /**
     * 移除最后一个(loadMore displayView)
     */
    public void removeLMFootView() {
        // Removal happens only once an adapter is set; before that the call does nothing and
        // mHasFootView stays true.
        if (mFootView != null && refreshableView.getAdapter() != null) {
            this.getRefreshableView().removeFooterView(mFootView);
            mHasFootView = false;
        }
    }

    public void showFootView() {
        if (!mHasFootView) {
            this.addLMFooterView();
        }
        if (mFootView != null) {
            // Loading state: text and spinner shown, no-more layout and retry hidden.
            mFootView.setVisibility(View.VISIBLE);
            mFootNoMoreLayout.setVisibility(View.GONE);
            mFootText.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.VISIBLE);
            btnRetry.setVisibility(View.GONE);
        }
    }


    public void showFootViewWhenNoMore() {
        if (!mHasFootView) {
            this.addLMFooterView();
        }
        if (mFootView != null) {
            mFootView.setVisibility(View.VISIBLE);
            // No-more state: only the no-more layout is shown.
            mFootNoMoreLayout.setVisibility(View.VISIBLE);
            mFootText.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
            btnRetry.setVisibility(View.GONE);
        }

    }

    public void hideFootViewWhenNoMore() {
        if (!mHasFootView) {
            this.addLMFooterView();
        }
        if (mFootView != null) {
            // The footer stays attached and only becomes GONE, so a later show call restores it
            // without adding it again.
            mFootView.setVisibility(View.GONE);
        }
    }

    public void showFootViewRetryLoad(final GenericAutoRefreshAdapter adapter) {
        if (!mHasFootView) {
            this.addLMFooterView();
        }
        if (mFootView != null) {

           // Captured now, while a failed load-more has left mPage on the failed page: pages 1 and
           // 2 loaded give mPage 3, page 3 fails and mPage stays 3, so the tap requests page 3
           // even if mPage changed meanwhile.
           final int page = adapter.getPage();
            mFootView.setVisibility(View.VISIBLE);
            mFootNoMoreLayout.setVisibility(View.GONE);
            mFootText.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
            btnRetry.setVisibility(View.VISIBLE);
            // Each call sets a new listener that replaces the previous one.
            btnRetry.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The page is restored before reLoadMore so that request sends it; the footer
                    // switches to loading first, then the request bypasses the failed-load check.
                    adapter.setReLoadMorePage(page);
                    showFootView();
                    adapter.reLoadMore();
                }
            });
        }

    }

}
