/*
 * Shows the type "2" evaluations of an organisation and course in a paged list, asking for ten
 * items per request. doBackgroundLoad fetches page 1 with the orgId and courseId from the Action,
 * posts the total count over EventBus under "updateOtherEvaluate", and returns the list.
 * onCreateViewCompletely turns that first-page result into holders, seeds a
 * GenericAutoRefreshAdapter at page 1, and lets the adapter's LoadCallback fetch later pages. A
 * page shorter than ten ends paging and drops the footer. With no result, onResultIsNull shows an
 * empty page whose refresh button calls refresh().
 */
package com.drabevik.quavolia.fragment.org;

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
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.BaseLoadFragment;
import com.drabevik.quavolia.holder.org.OrgNetworkEvaluateHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.OrgEvaluate;
import com.drabevik.quavolia.manager.entity.OrgOtherEvaluate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class OrgNetworkEvaluateListFragment extends BaseLoadFragment {

    /**
     * Assigned in onCreateViewCompletely; the adapter's own callbacks read this field back, so
     * they rely on it being set by the time they run.
     */
    private GenericAutoRefreshAdapter mAdapter;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.generic_lmlistview, null);
        final LMListView lv = (LMListView) view.findViewById(R.id.lv);

        Action action = (Action) getSerializable();

        final String orgId = action.getString("orgId");
        final String courseId = action.getString("courseId");

        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
            @Override
            public Object onLoad(int page, int type) throws Exception {
                // Same request as doBackgroundLoad but with the adapter-supplied page number;
                // index 1 of the returned array holds the items, and the total count at index 0 is
                // ignored here.
                Serializable[] goodCommentArr =
                        NetManager.getOrgDetailEvaluateList(orgId, courseId, "2", String.valueOf(page), "10");
                return (ArrayList<OrgEvaluate>) goodCommentArr[1];
            }

        }) {
            @Override
            protected void onSuccess(int type, int resultCount) {
                // Ten is the page size requested above, so a short page counts as the last: 4
                // items sets noMore and removes the footer, while exactly 10 keeps the footer for
                // another load.
                if (resultCount < 10) {
                    mAdapter.setNoMore(true);
                    lv.removeLMFootView();
                } else {
                    mAdapter.setNoMore(false);
                    lv.showFootView();
                }
            }

            @Override
            protected void onFailure(int type) {
                // Only type 1 gets a retry footer; any other failure type leaves the list
                // unchanged.
                if (type == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {
                // Returns null for a null or empty page, otherwise {item count, holders}, with one
                // holder per evaluation.
                ArrayList<OrgOtherEvaluate> orgOtherEvaluates = (ArrayList<OrgOtherEvaluate>) data;
                Object[] os = null;

                if (orgOtherEvaluates != null && !orgOtherEvaluates.isEmpty()) {

                    int size = orgOtherEvaluates.size();
                    List<DataHolder> holders = getData(orgOtherEvaluates);
                    os = new Object[]{size, holders};
                }

                return os;
            }
        };

        // Bound with pulling disabled; the delayed task below switches to PULL_FROM_START two
        // seconds after the view is built.
        mAdapter.bindLazyLoading(lv, 0, PullToRefreshBase.Mode.DISABLED);
        // Page 1 is already covered by the data added below from doBackgroundLoad.
        mAdapter.setPage(1);

        ArrayList<OrgOtherEvaluate> orgEvaluates = (ArrayList<OrgOtherEvaluate>) result;
        int resultCount = 0;
        // An empty first page leaves resultCount at 0, which is below 10, so paging ends at once.
        if (!orgEvaluates.isEmpty()) {

            resultCount = orgEvaluates.size();
        }
        List<DataHolder> holders = getData(orgEvaluates);
        mAdapter.addDataHolders(holders);
        lv.setAdapter(mAdapter);

        if (resultCount < 10) {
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
        }, 2000);

        return view;
    }

    /**
     * Wraps each evaluation in one OrgNetworkEvaluateHolder, keeping order; an empty list gives an
     * empty holder list.
     */
    private List<DataHolder> getData(ArrayList<OrgOtherEvaluate> orgEvaluates) {
        List<DataHolder> holders = new ArrayList<>();
        for (OrgOtherEvaluate orgOtherEvaluate : orgEvaluates) {
            holders.add(new OrgNetworkEvaluateHolder(orgOtherEvaluate));
        }

        return holders;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        Action action = (Action) serializable;

        String orgId = action.getString("orgId");
        String courseId = action.getString("courseId");

        Serializable[] arrEvaluate =
                NetManager.getOrgDetailEvaluateList(orgId, courseId, "2", "1", "10");
        // Index 0 is the total count; String.valueOf turns a null there into "null" instead of
        // throwing.
        String totalNum = String.valueOf(arrEvaluate[0]);
        // Subscribers registered for the "updateOtherEvaluate" tag receive the count as a String.
        EventBus.getDefault().post(totalNum, "updateOtherEvaluate");
        return (ArrayList<OrgOtherEvaluate>) arrEvaluate[1];
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        // The empty page fills the given parent, its refresh text is made visible, and a click on
        // it reruns the load through refresh().
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
        parent.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView no_content_refresh = (TextView) emptyView.findViewById(R.id.no_content_refresh);
        no_content_refresh.setVisibility(View.VISIBLE);
        no_content_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }


}
