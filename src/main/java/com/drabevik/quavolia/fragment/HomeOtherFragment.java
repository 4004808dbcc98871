/*
 * Shows an information flow for one typeId, taken from the Action that HomeArticleTabFragment
 * sets, as a list that loads more pages on scroll. doBackgroundLoad fetches page "1" and wraps it
 * in a one-element Serializable array, which onCreateViewCompletely unwraps. getData turns each
 * entry into an article holder with one of two layouts or an ad holder, chosen by content type and
 * cover type. Any page with fewer than 12 entries ends loading. Like HomeArticleTabFragment, the
 * view registers with EventBus on creation and unregisters in onDestroyView.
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
import com.quavolia.model.entity.holder.main.MainAd;
import com.quavolia.model.entity.response.MainFlowData;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.HomeFlowAdDataHolder;
import com.drabevik.quavolia.holder.HomeFlowOneDataHolder;
import com.drabevik.quavolia.holder.HomeFlowTwoDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class HomeOtherFragment extends BaseLoadFragment {
    private GenericAutoRefreshAdapter mAdapter;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home_recommend_fragment, null);

        EventBus.getDefault().register(this);

        final LMListView lv = (LMListView) view.findViewById(R.id.lv);
        Action action = (Action) this.getSerializable();
        // typeId is captured when the view is built, while HomeArticleTabFragment.showPage later
        // rewrites typeId in this Action and calls refresh.
        final String typeId = (String) action.get("typeId");
        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
            @Override
            public Object onLoad(int page, int type) throws Exception {
                return NetManager.getInformationFlowContent(typeId, String.valueOf(page), type);
            }
        }, 4) {
            @Override
            protected void onSuccess(int type, int resultCount) {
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
                if (type == 1) {
                    // Only type 1 loads show the retry footer.
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {
                @SuppressWarnings("unchecked") ArrayList<MainFlowData> mainFlowDatas = (ArrayList<MainFlowData>) data;
                List<DataHolder> holders = HomeOtherFragment.this.getData(mainFlowDatas, page);
                // Unlike the course list, an empty page still returns {0, emptyHolders}, not null.
                int size = 0;
                if (mainFlowDatas != null && !mainFlowDatas.isEmpty()) {
                    size = mainFlowDatas.size();
                }
                return new Object[]{size, holders};
            }
        };
        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
        mAdapter.setPage(1);

        // Index 0 unwraps the array built in doBackgroundLoad.
        @SuppressWarnings("unchecked") ArrayList<MainFlowData> mainFlowDatas = (ArrayList<MainFlowData>) ((Serializable[]) result)[0];
        List<DataHolder> holders = getData(mainFlowDatas, 1);
        mAdapter.addDataHolders(holders);
        lv.setAdapter(mAdapter);

        int resultCount = 0;
        if (!mainFlowDatas.isEmpty()) {
            resultCount = mainFlowDatas.size();
        }

        // Example: a first page of 12 entries keeps loading enabled; 11 entries end it.
        if (resultCount < 12) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else {
            mAdapter.setNoMore(false);
            lv.showFootView();
        }

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 1000);

        return view;
    }

    // content_type :   1.资讯   3.广告
    private List<DataHolder> getData(ArrayList<MainFlowData> mainFlowDatas, int page) {
        // Entries of any other content type are skipped, so there can be fewer holders than the
        // count reported by onHandleHolder. Example: page 1 with [type 1 cover 1, type 3, type 2]
        // gives [One with hidden line, Ad], while the count is still 3.
        List<DataHolder> holders = new ArrayList<>();
        if (mainFlowDatas != null && !mainFlowDatas.isEmpty()) {
            int size = mainFlowDatas.size();
            for (int i = 0; i < size; i++) {
                MainFlowData flow = mainFlowDatas.get(i);
                if (flow.getContent_type() == 1) {
                    int cover_type = flow.top_content_info.getCover_type();
                    // Cover type 1 uses the one layout; every other cover type falls to the two
                    // layout.
                    if (cover_type == 1) {
                        HomeFlowOneDataHolder oneDataHolder = new HomeFlowOneDataHolder(flow.top_content_info);
                        // Only the very first item of page 1 hides its line, so items on later
                        // pages keep theirs.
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
        // The -1 type and page "1" go to the same call the adapter uses for later pages.
        ArrayList<MainFlowData> mainFlowDatas = NetManager.getInformationFlowContent((String) ((Action) serializable).get("typeId"), "1", -1);
        Thread.currentThread();
        Thread.sleep(50);
        // A null list is returned as null instead of being wrapped, so it never reaches the
        // unwrapping in onCreateViewCompletely.
        if (mainFlowDatas == null) return null;
        return new Serializable[]{mainFlowDatas};
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        // Clicking the empty page calls refresh and retries the load with the current Action.
        View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page,null);
        parent.addView(empryView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView no_content_refresh = (TextView) empryView.findViewById(R.id.no_content_refresh);
        no_content_refresh.setVisibility(View.VISIBLE);
        empryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
