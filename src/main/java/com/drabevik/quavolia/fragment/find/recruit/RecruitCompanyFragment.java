/*
 * Shows a paged list of recruiting companies, filtered by a search key taken from the fragment's
 * Action, with a banner above the first page. doBackgroundLoad fetches the banner and page one;
 * onCreateViewCompletely builds the list from that result and sets up an adapter whose callback
 * fetches later pages with the same key. getData turns one page into row holders and always takes
 * the banner from mRecruitHome, so that field must be set before getData runs. onResultIsNull
 * draws the empty page.
 */
package com.drabevik.quavolia.fragment.find.recruit;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.entity.MainBannerItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.BaseLoadFragment;
import com.drabevik.quavolia.holder.HomeBannerDataHolder;
import com.drabevik.quavolia.holder.MainEmptyDataHolder;
import com.drabevik.quavolia.holder.find.RecruitCompanyItemDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.RecruitCompany;
import com.drabevik.quavolia.manager.entity.RecruitHome;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecruitCompanyFragment extends BaseLoadFragment {
    /**
     * Key for the Action value naming where the screen was opened from; "RecruitCompanySearch"
     * skips the banner fetch and switches the empty page to its search look.
     */
    public static final String FROM = "_from";
    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_recruit_company, null);
        final LMListView lv = (LMListView) view.findViewById(R.id.lv);
        // Captured by the load callback, so every later page uses the same search key as the
        // first.
        String key_word = ((Action) getSerializable()).getString("SearchKey");

        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {

            @Override
            public Object onLoad(int page, int type) throws Exception {

                return NetManager.getRecruitCompanyList(type, String.valueOf(page), key_word);
            }
        }, 3) {
            @Override
            protected void onSuccess(int type, int resultCount) {

                // Treats 15 as the page size: 12 rows means the last page, so the footer goes;
                // exactly 15 keeps the footer and asks for another page, which may come back
                // empty.
                if (resultCount < 15) {
                    mAdapter.setNoMore(true);
                    lv.removeLMFootView();

                } else {
                    mAdapter.setNoMore(false);
                    lv.showFootView();
                }
            }

            @Override
            protected void onFailure(int type) {

                // Only type 1 failures get a retry footer; other types leave the footer as it is.
                if (type == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {

                ArrayList<RecruitCompany> recruitCompanies = ((ArrayList<RecruitCompany>) data);

                // An empty later page adds no rows, not even the placeholder getData would add.
                if (recruitCompanies == null || recruitCompanies.isEmpty()) {

                    return null;
                }

                RecruitHome recruitHome = new RecruitHome();
                recruitHome.recruitCompanies = recruitCompanies;

                // page is above 1 here whenever it comes from paging, so getData adds no banner
                // row.
                List<DataHolder> dataHolders = RecruitCompanyFragment.this.getData(recruitHome, page);

                // The count is the company count only, so a banner row never affects the 15-row
                // test.
                return new Object[]{recruitCompanies.size(), dataHolders};
            }
        };

        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);

        // Page one is filled from the background result below, not by the adapter.
        mAdapter.setPage(1);

        RecruitHome recruitHome = ((RecruitHome) result);
        // Must come before getData, which reads the banner from this field rather than from its
        // argument.
        this.mRecruitHome = recruitHome;

        List<DataHolder> dataHolders = getData(recruitHome, 1);

        mAdapter.addDataHolders(dataHolders);
        lv.setAdapter(mAdapter);

        lv.removeLMFootView();

        // Same 15-row rule as onSuccess, applied to the first page; a null list counts as 0, so no
        // more pages are requested.
        int resultCount = 0;

        if (recruitHome.recruitCompanies != null && !recruitHome.recruitCompanies.isEmpty())
            resultCount = recruitHome.recruitCompanies.size();

        if (resultCount < 15) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();

        } else {

            mAdapter.setNoMore(false);
            lv.showFootView();
        }

        // Pull-to-refresh was bound as DISABLED and is switched on two seconds after the view is
        // built.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 2000);

        return view;
    }

    private List<DataHolder> getData(RecruitHome recruitHome, int page) {

        List<DataHolder> dataHolders = new ArrayList<DataHolder>();

        // Uses mRecruitHome, so calling this before it is assigned would throw.
        if (page == 1)
            if (mRecruitHome.mainBanner != null) {

                List<MainBannerItem> items = mRecruitHome.mainBanner.getData();
                if (items != null && items.size() > 0) {

                    HomeBannerDataHolder bannerDataHolder = new HomeBannerDataHolder(mRecruitHome.mainBanner);
                    dataHolders.add(bannerDataHolder);
                }
            }

        if (recruitHome.recruitCompanies == null || recruitHome.recruitCompanies.isEmpty()) {

            // In practice only page one reaches this, because onHandleHolder returns early on an
            // empty page.
            dataHolders.add(new MainEmptyDataHolder("Recruit", 2));

        } else {

            for (RecruitCompany item : recruitHome.recruitCompanies) {
                dataHolders.add(new RecruitCompanyItemDataHolder(item, 1));
            }
        }

        return dataHolders;
    }

    private RecruitHome mRecruitHome;

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {

        Action action = (Action) serializable;
        String from = action.getString(FROM);
        RecruitHome recruitHome = new RecruitHome();
        // Search results get no banner, leaving mainBanner null.
        if (!"RecruitCompanySearch".equals(from)) {

            // Errors are swallowed so a failed banner still lets the list load.
            try {
                recruitHome.mainBanner = NetManager.getRecruitBanner();
            } catch (Exception e) {}
        }

        String key_word = action.getString("SearchKey");

        try {
            recruitHome.recruitCompanies = NetManager.getRecruitCompanyList(-1, "1", key_word);
        } catch (Exception e) {}

        // Only when both calls failed or returned null; an empty but non-null list still yields a
        // result, shown with the placeholder row.
        if (recruitHome.mainBanner == null && recruitHome.recruitCompanies == null)
            recruitHome = null;
        return recruitHome;
    }

    private GenericAutoRefreshAdapter mAdapter;

    @Override
    protected void onResultIsNull(LinearLayout parent) {

        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);

        parent.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        String from = ((Action) getSerializable()).getString(FROM);
        // Other origins keep the layout's default image and text.
        if ("RecruitCompanySearch".equals(from)) {
            TextView no_content_refresh = (TextView) emptyView.findViewById(R.id.no_content_description);
            ImageView iv_no_content = (ImageView) emptyView.findViewById(R.id.iv_no_content);

            iv_no_content.setImageResource(R.drawable.ic_search_no);
            no_content_refresh.setText("没有找到您想要的内容哦~");
            no_content_refresh.setTextColor(Color.parseColor("#808080"));
        }
    }
}
