/*
 * Shows a paged list of organizations for the ranking type stored under "type" in the fragment's
 * Action. doBackgroundLoad fetches page 1. onCreateViewCompletely turns that result into holders
 * and wires a GenericAutoRefreshAdapter whose LoadCallback fetches later pages with the same
 * ranking type. For the first page and for each later page, a count below 10 marks the end of the
 * list. getData pairs every organization with a divider and gives it a running position.
 * Pull-to-refresh stays off until two seconds after the view is built.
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
import com.quavolia.model.entity.org.OrgItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.HolderIntegiryLine;
import com.drabevik.quavolia.holder.OrgItemHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RankingOrgListFragment extends BaseLoadFragment {


    /**
     * Rebuilt on each onCreateViewCompletely; the anonymous subclass's callbacks call back through
     * this field to set the no-more flag.
     */
    private GenericAutoRefreshAdapter mAdapter;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_choose_major_orglist, null);
        final LMListView lv = (LMListView) view.findViewById(R.id.lv);

        // doBackgroundLoad reads the same key from the same Action, so the first page and all
        // later pages share one ranking type.
        String rankingType = ((Action) getSerializable()).getString("type");

        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
            @Override
            public Object onLoad(final int page, int type) throws Exception {
                return NetManager.getMoreOrgStudyAbroad(String.valueOf(page), "", rankingType, type);
            }

        }, 2) {
            @Override
            protected void onSuccess(int type, int loadCount) {

                // The threshold matches the 10-per-page numbering in getData: a page of 10 keeps
                // the footer and further loading, while a page of 7 sets no-more and removes the
                // footer.
                if (loadCount < 10) {
                    mAdapter.setNoMore(true);
                    lv.removeLMFootView();
                } else {
                    mAdapter.setNoMore(false);
                    lv.showFootView();
                }
            }

            @Override
            protected void onFailure(int type) {
                // Only a type 1 failure offers a retry footer, with this adapter as the retry
                // target; other types leave the footer unchanged.
                if (type == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected Object[] onHandleHolder(final int type, final int page, Object data) {
                ArrayList<OrgItem> newList = (ArrayList<OrgItem>) data;
                // A null or empty page yields null instead of an array, and no holders are built.
                if (newList == null || newList.isEmpty()) {
                    return null;

                }

                List<DataHolder> itemList = getData(newList, page);

                // The count is of organizations, not holders; the holder list is twice as long
                // because each item has a divider in front.
                return new Object[]{newList.size(), itemList};

            }
        };


        // The DISABLED mode given here is replaced by PULL_FROM_START in the delayed runnable
        // below.
        mAdapter.bindLazyLoading(lv, 0, PullToRefreshBase.Mode.DISABLED);
        mAdapter.setPage(1);

        // Treating the initial result as page 1 numbers its items from 0.
        List<DataHolder> itemList = getData((ArrayList<OrgItem>) result, 1);

        mAdapter.addDataHolders(itemList);
        lv.setAdapter(mAdapter);


        int loadCount = 0;
        // An empty first result leaves loadCount at 0, which lands in the no-more branch.
        if (!((ArrayList<OrgItem>) result).isEmpty()) {
            loadCount = ((ArrayList<OrgItem>) result).size();
        }
        if (loadCount < 10) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else {
            mAdapter.setNoMore(false);
            lv.showFootView();
        }

        //设置2秒之后才可开始下拉刷新
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the view's message queue 2000 ms later, replacing the DISABLED mode
                // bound above.
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 2000);


        return view;
    }

    private List<DataHolder> getData(ArrayList<OrgItem> data, int page) {
        List<DataHolder> listholder = new ArrayList<>();
        // Null or empty input gives an empty but non-null list, so callers can pass it straight
        // on.
        if (data == null || data.isEmpty()) {
            return listholder;
        }
        for (int i = 0; i < data.size(); i++) {
            OrgItem mOrgItem = data.get(i);
            // Every organization is preceded by a divider, so n organizations give 2n holders in
            // alternating divider, item order.
            HolderIntegiryLine mDividerHolder = new HolderIntegiryLine("", 0);
            listholder.add(mDividerHolder);
            // Positions run across pages at 10 per page: page 3, index 4 gives (3-1)*10+4 = 24.
            mOrgItem.setPosition((page - 1) * 10 + i);
            OrgItemHolder mOrgItemHolder = new OrgItemHolder(mOrgItem,1);
            mOrgItemHolder.type = "Ranking";
            listholder.add(mOrgItemHolder);
        }

        return listholder;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {

        String rankingType = ((Action) getSerializable()).getString("type");


        // Page "1" with type -1; onCreateViewCompletely casts its result to ArrayList<OrgItem> and
        // numbers it as page 1.
        return NetManager.getMoreOrgStudyAbroad("1", "", rankingType, -1);
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        // Fills the parent with the empty page and shows its refresh text; a tap anywhere on that
        // page calls the inherited refresh().
        View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
        parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView no_content_refresh = (TextView) empryView.findViewById(R.id.no_content_refresh);
        no_content_refresh.setVisibility(View.VISIBLE);
        empryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

    }

}
