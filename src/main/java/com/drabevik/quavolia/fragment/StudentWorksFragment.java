/*
 * Shows a paged list of student works for one organization, course and teacher, with two works in
 * each list row. doBackgroundLoad fetches page 1, and onCreateViewCompletely turns that result
 * into row holders, binds a GenericAutoRefreshAdapter to the LMListView and uses the item count to
 * decide whether more pages may follow. Later pages come through the adapter's LoadCallback, which
 * requests each page with the same three ids from the Action, and onHandleHolder runs them through
 * the same getData pairing. The mAdapter field is shared by the adapter's own callbacks and by
 * every row holder that getData creates.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.entity.org.OrgStudentWork;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.org.StudentWorksDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudentWorksFragment extends BaseLoadFragment {
    /**
     * Assigned once in onCreateViewCompletely; the anonymous adapter's callbacks and every
     * StudentWorksDataHolder built by getData refer back to it, so getData must not run before it
     * is set.
     */
    private GenericAutoRefreshAdapter mAdapter;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.org_studyabroad, null);
        final LMListView lv = (LMListView) view.findViewById(R.id.lv);
        // The three ids are read once here and captured by the load callback, so every later page
        // is requested for the same organization, course and teacher.
        Action action = (Action) getSerializable();
        final String orgId = action.getString("orgId");
        final String courseId=action.getString("courseId");
        final String teacherId=action.getString("teacherId");
        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
            @Override
            public Object onLoad(int page, int type) throws Exception {
                // The adapter supplies the page number, which is sent as a string, as
                // doBackgroundLoad also does.
                return NetManager.getOrgDetailStudentWorks(orgId, courseId, teacherId, String.valueOf(page));
            }
        }, 1) {
            @Override
            protected void onSuccess(int type, int resultCount) {
                // A page of fewer than 10 works is treated as the last: 7 works turn off further
                // loading and remove the footer, while 10 or more keep the footer for another
                // request.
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
                // Only failures of type 1 get the retry footer, with this adapter passed so it can
                // reload; other types change nothing.
                if (type == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {
                ArrayList<OrgStudentWork> orgStudentWorks = (ArrayList<OrgStudentWork>) data;
                // Returning null for a missing or empty page adds no rows.
                if (orgStudentWorks == null || orgStudentWorks.isEmpty()) {
                    return null;
                }
                List<DataHolder> holders = getData(orgStudentWorks);
                // The first element counts works, not rows: 5 works give 3 row holders but a count
                // of 5.
                int size = orgStudentWorks.size();
                return new Object[]{size, holders};
            }
        };
        // The list starts with pull-to-refresh DISABLED; the delayed task below turns it on.
        mAdapter.bindLazyLoading(lv, 0, PullToRefreshBase.Mode.DISABLED);
        // Page 1 is set here because its items arrive in result from doBackgroundLoad rather than
        // through the load callback.
        mAdapter.setPage(1);
        ArrayList<OrgStudentWork> orgStudentWorks = (ArrayList<OrgStudentWork>) result;
        List<DataHolder> holders = getData(orgStudentWorks);
        mAdapter.addDataHolders(holders);
        lv.setAdapter(mAdapter);
        // The same 10-item footer rule as onSuccess is applied to the first page, since that page
        // did not go through the adapter's load path.
        int resultCount = 0;
        if (!orgStudentWorks.isEmpty()) {
            resultCount = orgStudentWorks.size();
        }
        if (resultCount < 10) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else {
            mAdapter.setNoMore(false);
            lv.showFootView();
        }
        // Pull-from-start refresh is enabled only after 2000 ms, so the list cannot be pulled
        // during its first two seconds.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 2000);
        return view;
    }

    /**
     * Groups works into rows of two in input order, and each row becomes one
     * StudentWorksDataHolder linked to mAdapter. For 5 works: i=0 opens a row, i=1 fills it and
     * emits it, i=2 and i=3 do the same, and i=4 opens a row that is emitted alone because it is
     * the last index. An empty list gives no holders.
     */
    private List<DataHolder> getData(ArrayList<OrgStudentWork> orgStudentWorks) {
        List<DataHolder> holders = new ArrayList<DataHolder>();
        int size = orgStudentWorks.size();

        // 每两个作品组成一行
        List<OrgStudentWork> row = null;
        for (int i = 0; i < size; i++) {
            if (i % 2 == 0) {
                row = new ArrayList<>();
            }
            row.add(orgStudentWorks.get(i));
            // The i == size - 1 check emits a trailing half row when the count is odd; without it
            // the last work would be dropped.
            if (row.size() == 2 || i == size - 1) {
                StudentWorksDataHolder holder=new StudentWorksDataHolder(row, 0);
                holder.mAdapter=mAdapter;
                holders.add(holder);
            }
        }
        return holders;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        Action action = (Action) serializable;
        String orgId = action.getString("orgId");
        String courseId=action.getString("courseId");
        String teacherId=action.getString("teacherId");
        // Requests page "1" with the ids from the passed Action, matching the setPage(1) made when
        // the view is built.
        return NetManager.getOrgDetailStudentWorks(orgId, courseId, teacherId, "1");
    }

    /**
     * Adds no view to parent, so nothing is shown in its place.
     */
    @Override
    protected void onResultIsNull(LinearLayout parent) {

    }
}
