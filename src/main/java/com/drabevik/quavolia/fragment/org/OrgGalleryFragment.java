/*
 * Shows an organisation's gallery of works in rows of three and loads further pages as the list
 * scrolls. The first page comes from doBackgroundLoad. Later pages come through the
 * GenericAutoRefreshAdapter callback, which uses the orgId read from the activity intent in
 * onActivityCreated. When the intent carries a promotional video, the video is wrapped in a
 * placeholder work and put in front of the first page. getData keeps rows full across pages by
 * topping up the adapter's last row before grouping the rest.
 */
package com.drabevik.quavolia.fragment.org;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.entity.org.OrgPropagandaVideo;
import com.quavolia.model.entity.org.OrgStudentWork;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.BaseLoadFragment;
import com.drabevik.quavolia.holder.org.OrgGalleryDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgGalleryFragment extends BaseLoadFragment {
    private OrgPropagandaVideo orgPropagandaVideo;
    private String orgId;
    private GenericAutoRefreshAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reads the Action from the activity's intent rather than from the fragment's own
        // serializable. The orgId stored here is the one later page loads use.
        Serializable serial = getActivity().getIntent().getSerializableExtra("android.intent.extra.ACTION");

        if (serial instanceof Action) {
            Action action = (Action) serial;
            orgPropagandaVideo = (OrgPropagandaVideo) action.get("video");
            orgId = action.getString("orgId");
        }
    }

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.generic_lmlistview, null);
        final LMListView lv = (LMListView) view.findViewById(R.id.lv);
        // Handles pages after the first. onHandleHolder returns null for an empty or null page,
        // and otherwise returns the item count together with the new rows.
        mAdapter = new GenericAutoRefreshAdapter(getActivity(),
                new GenericAutoRefreshAdapter.LoadCallback() {
                    @Override
                    public Object onLoad(int page, int type) throws Exception {
                        return NetManager.getOrgDetailEnvironmentList(orgId,
                                String.valueOf(page));
                    }
                }, 1) {

            @Override
            protected void onSuccess(int type, int count) {
                // A page of fewer than 10 items is treated as the last one, so the adapter is
                // marked as having no more and the footer is removed. A page of 10 or more keeps
                // the footer for the next page.
                if (count < 10) {
                    mAdapter.setNoMore(true);
                    lv.removeLMFootView();
                } else {
                    mAdapter.setNoMore(false);
                    lv.showFootView();
                }
            }

            @Override
            protected void onFailure(int type) {
                // Only failures with type 1 get a retry footer.
                if (type == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int type, int nextPageNumber,
                                              Object data) {
                int count = 0;
                ArrayList<OrgStudentWork> orgStudentWorks = (ArrayList<OrgStudentWork>) data;
                Object[] os = null;
                if (orgStudentWorks != null && !orgStudentWorks.isEmpty()) {
                    count = orgStudentWorks.size();
                    List<DataHolder> holders = getData(orgStudentWorks, nextPageNumber);
                    os = new Object[]{count, holders};
                }
                return os;
            }
        };
        mAdapter.bindLazyLoading(lv, 0, PullToRefreshBase.Mode.DISABLED);
        mAdapter.setPage(1);

        // count is taken before the placeholder video is inserted, so the 10-item test sees only
        // fetched works: 10 works plus a video make 11 items, and loading still continues. The
        // result must be non-null here, because it is cast and used directly.
        int count = 0;
        ArrayList<OrgStudentWork> orgStudentWorks = (ArrayList<OrgStudentWork>) result;
        if (!orgStudentWorks.isEmpty()) {
            count = orgStudentWorks.size();
        }

        if (orgPropagandaVideo != null) {
            // 加个假的元素
            OrgStudentWork orgStudentWork = new OrgStudentWork();
            orgStudentWork.video = orgPropagandaVideo;
            orgStudentWorks.add(0, orgStudentWork);
        }

        List<DataHolder> holders = getData(orgStudentWorks, 1);
        mAdapter.addDataHolders(holders);
        lv.setAdapter(mAdapter);
        if (count < 10) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else {
            mAdapter.setNoMore(false);
            lv.showFootView();
        }

        return view;
    }

    /**
     * Precondition: when the adapter already has rows, orgStudentWorks must hold at least one
     * item. The input list is changed in place, since items moved into the last row are removed
     * from it. Example: the last row holds 1 work and a page of 10 arrives, so two works join it
     * to make 3, and the remaining 8 become rows of 3, 3 and 2.
     */
    private List<DataHolder> getData(ArrayList<OrgStudentWork> orgStudentWorks, int nextPageNumber) {
        if (mAdapter.getCount() > 0) {
            DataHolder lastHolder = mAdapter.queryDataHolder(mAdapter.getCount() - 1);
            // The last holder's data is cast back to its row list, and appending to it fills that
            // existing row instead of creating a new one.
            List<OrgStudentWork> lastWorks = (List<OrgStudentWork>) lastHolder.getData();
            int lastRowSize = lastWorks.size();
            int curPageSize = orgStudentWorks.size();
            if (lastRowSize == 1) {
                if (curPageSize > 1) {
                    lastWorks.addAll(orgStudentWorks.subList(0, 2));
                    orgStudentWorks.remove(1);
                    orgStudentWorks.remove(0);
                } else {
                    lastWorks.addAll(orgStudentWorks);
                    orgStudentWorks.remove(0);
                }
            } else if (lastRowSize == 2) {
                lastWorks.add(orgStudentWorks.get(0));
                orgStudentWorks.remove(0);
            }
        }
        int size = orgStudentWorks.size();
        List<DataHolder> holders = new ArrayList<>();
        if (size == 0) {
            return holders;
        }

        // 3个一组加入到Holder
        List<OrgStudentWork> row = null;
        // A new row starts at every index divisible by 3 and closes when it reaches 3 items or at
        // the last index, so 7 items give rows of 3, 3 and 1.
        for (int i = 0; i < size; i++) {
            if (i % 3 == 0) {
                row = new ArrayList<>();
            }
            row.add(orgStudentWorks.get(i));
            if (row.size() == 3 || i == size -1) {
                OrgGalleryDataHolder holder = new OrgGalleryDataHolder(row, 0);
                holder.mAdapter = mAdapter;
                holders.add(holder);
            }
        }
        return holders;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        // When the first page is null and a video exists, the page becomes an empty list so the
        // video can still be shown alone. Without a video, the null is returned unchanged.
        ArrayList<OrgStudentWork> orgStudentWorks = NetManager.getOrgDetailEnvironmentList(((Action) serializable).getString("orgId"), "1");
        if (orgStudentWorks == null && orgPropagandaVideo != null) {
            orgStudentWorks = new ArrayList<>();
        }
        return orgStudentWorks;
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
    }
}
