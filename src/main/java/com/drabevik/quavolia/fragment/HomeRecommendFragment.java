/*
 * Shows a paged information-flow list, optionally headed by a banner, for a type id held as the
 * fragment's serializable. doBackgroundLoad fetches page 1 before the view is built, plus the
 * banners when the type id is "-1". onCreateViewCompletely turns that result into list holders
 * through getData, fills the adapter and sets the "no more" state. Later requests go through the
 * adapter's LoadCallback.onLoad and onHandleHolder, which reuse getData. A batch of fewer than 12
 * flow items counts as the last page, and pull-to-refresh is switched on one second after the view
 * is built.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.entity.MainBanner;
import com.quavolia.model.entity.MainBannerItem;
import com.quavolia.model.entity.holder.main.MainAd;
import com.quavolia.model.entity.response.MainFlowData;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.HomeBannerDataHolder;
import com.drabevik.quavolia.holder.HomeFlowAdDataHolder;
import com.drabevik.quavolia.holder.HomeFlowOneDataHolder;
import com.drabevik.quavolia.holder.HomeFlowTwoDataHolder;
import com.drabevik.quavolia.manager.NetManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeRecommendFragment extends BaseLoadFragment {

    /**
     * Created in onCreateViewCompletely. It holds the list holders and the paging state that
     * setNoMore and setPage change.
     */
    private GenericAutoRefreshAdapter mAdapter;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home_recommend_fragment, null);
        final LMListView lv = (LMListView) view.findViewById(R.id.lv);
        // Captured for the load callback. The value "-1" is the only one that also fetches
        // banners.
        final String typeId = (String) getSerializable();

        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
            @Override
            public Object onLoad(int page, int type) throws Exception {
                // Banners are fetched again only for type id "-1" with type 0. Otherwise slot 0
                // stays null, and getData then adds no banner holder.
                ArrayList<MainFlowData> mainFlowDatas = NetManager.getInformationFlowContent(typeId
                        , String.valueOf(page), type);
                MainBanner mainBanner = null;
                if ("-1".equals(typeId) && type == 0) {
                    mainBanner = NetManager.getHomeBanners();
                }
                // The order [banner, flow list] must match the casts in onHandleHolder.
                return new Object[]{mainBanner, mainFlowDatas};
            }
        }, 4) {

            @Override
            protected void onSuccess(int type, int resultCount) {
                // Both branches apply the same rule. For example, 8 results set noMore and remove
                // the footer, while 12 or more keep the footer so another page can be requested.
                if (type == 0) {
                    if (resultCount < 12) {
                        setNoMore(true);
                        lv.removeLMFootView();
                    } else {
                        setNoMore(false);
                        lv.showFootView();
                    }
                } else {
                    if (resultCount < 12) {
                        setNoMore(true);
                        lv.removeLMFootView();
                    } else {
                        setNoMore(false);
                        lv.showFootView();
                    }
                }
            }

            @Override
            protected void onFailure(int type) {
                // Only a type 1 failure puts a retry action into the footer. Failures of other
                // types change nothing here.
                if (type == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {
                Object[] result = (Object[]) data;
                ArrayList<MainFlowData> mainFlowDatas = (ArrayList<MainFlowData>) result[1];
                MainBanner mainBanner = (MainBanner) result[0];
                List<DataHolder> holders = HomeRecommendFragment.this.getData(mainBanner, mainFlowDatas, page);
                // The count is of raw flow items, not holders, so a banner or an unsupported
                // content type does not move the 12-item threshold. A null list counts as 0. The
                // result is returned as [count, holders].
                int size = 0;
                if (mainFlowDatas != null && !mainFlowDatas.isEmpty()) {
                    size = mainFlowDatas.size();
                }
                return new Object[]{size, holders};
            }
        };

        // Pulling starts out disabled and is enabled later by the delayed runnable below.
        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);//设置上拉动作 不设置上拉动作
        // Page 1 is already loaded, because its data comes from doBackgroundLoad.
        mAdapter.setPage(1);

        // This is the two-element array built by doBackgroundLoad. The banner may be null for type
        // ids other than "-1".
        Serializable[] data = (Serializable[]) result;
        MainBanner mainBanner = (MainBanner) data[0];
        ArrayList<MainFlowData> mainFlowDatas = (ArrayList<MainFlowData>) data[1];
        List<DataHolder> holders = getData(mainBanner, mainFlowDatas, 1);
        mAdapter.addDataHolders(holders);
        lv.setAdapter(mAdapter);

        int resultCount = 0;
        // There is no null check here, because doBackgroundLoad builds this array only when the
        // flow list is non-null.
        if (!mainFlowDatas.isEmpty()) {
            resultCount = mainFlowDatas.size();
        }
        if (resultCount < 12) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else {
            mAdapter.setNoMore(false);
            lv.showFootView();
        }

        // Pull-from-start refresh is enabled only after 1000 ms, not when the list is first shown.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//启用下拉刷新
            }
        }, 1000);

        return view;
    }

    /**
     * Adds a banner holder first, and only when the banner has items. Then each flow item is
     * mapped by content type: type 1 gives a One holder when its cover type is 1 and a Two holder
     * otherwise, type 3 gives an ad holder, and any other type is dropped. For example, page 1
     * with [type 3, type 1 with cover 2] gives [banner?, ad with isHideLine, Two].
     */
    private List<DataHolder> getData(MainBanner mainBanner, ArrayList<MainFlowData> mainFlowDatas, int page) {
        List<DataHolder> holders = new ArrayList<DataHolder>();
        if (mainBanner != null) {
            List<MainBannerItem> bannerItems = mainBanner.getData();
            if (bannerItems != null && bannerItems.size() > 0) {
                HomeBannerDataHolder holder = new HomeBannerDataHolder(mainBanner);
                holders.add(holder);
            }
        }

        if (mainFlowDatas != null && !mainFlowDatas.isEmpty()) {
            int size = mainFlowDatas.size();
            for (int i = 0; i < size; i++) {
                MainFlowData flow = mainFlowDatas.get(i);
                if (flow.getContent_type() == 1) {
                    // For content type 1, top_content_info is read without a null check.
                    if (flow.top_content_info.getCover_type() == 1) {
                        HomeFlowOneDataHolder oneDataHolder = new HomeFlowOneDataHolder(flow.top_content_info);
                        // Only the first item of page 1 hides its line. Items from later pages are
                        // appended below, so they keep their dividers.
                        if (i == 0 && page == 1) {
                            oneDataHolder.isHideLine = true;
                        }
                        holders.add(oneDataHolder);
                    } else {
                        HomeFlowTwoDataHolder twoDataHolder = new HomeFlowTwoDataHolder(flow.top_content_info);
                        if (i == 0 && page == 1) {
                            twoDataHolder.isHideLine = true;
                        }
                        holders.add(twoDataHolder);
                    }
                } else if (flow.getContent_type() == 3) {
                    MainAd ad = flow.getAdv_info();
                    HomeFlowAdDataHolder adDataHolder = new HomeFlowAdDataHolder(ad);
                    if (i == 0 && page == 1) {
                        adDataHolder.isHideLine = true;
                    }
                    holders.add(adDataHolder);
                }
            }
        }
        return holders;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        // Returns null unless the needed parts arrived. For "-1", both the banners and the flow
        // list are required; for any other type id, only the flow list is. Page "1" is requested
        // with type -1.
        Serializable[] serializables = null;
        final String typeId = (String) serializable;
        // 请求首页流程默认的第一页数据
        ArrayList<MainFlowData> mainFlowDatas = NetManager.getInformationFlowContent(typeId, "1", -1);
        MainBanner mainBanner = null;
        if ("-1".equals(typeId)) {
            mainBanner = NetManager.getHomeBanners();
            if (mainBanner == null || mainFlowDatas == null) {
                return serializables;
            }
        } else if (mainFlowDatas == null) {
            return serializables;
        }
        serializables = new Serializable[]{mainBanner, mainFlowDatas};
        return serializables;
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        // Builds the empty page with its refresh prompt made visible. A tap anywhere on it calls
        // refresh().
        View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
        parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView) empryView.findViewById(R.id.no_content_refresh)).setVisibility(View.VISIBLE);
        empryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }
}
