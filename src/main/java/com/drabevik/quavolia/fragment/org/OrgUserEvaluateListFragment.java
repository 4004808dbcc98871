/*
 * Shows the type "1" evaluations of an organisation and course in a paged list of ten per request,
 * plus an entry point for writing a new evaluation. doBackgroundLoad fetches page 1 and posts the
 * total count under "updateUserEvaluate". onCreateViewCompletely stores orgId and courseId in
 * fields, seeds a GenericAutoRefreshAdapter with the first-page result, and lets its LoadCallback
 * fetch later pages. getData serves both the first page and later pages: it stamps the stored ids
 * onto each evaluation and expands it into two or three row holders. The write button checks login
 * and then opens OrgWriteEvaluateFragment in GenericActivity; it is hidden when the host is
 * OrgCourseDetailActivity.
 */
package com.drabevik.quavolia.fragment.org;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.api.AccountApi;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.org.OrgCourseDetailActivity;
import com.drabevik.quavolia.fragment.BaseLoadFragment;
import com.drabevik.quavolia.fragment.OrgWriteEvaluateFragment;
import com.drabevik.quavolia.holder.org.OrgEvaluateContentDataHolder;
import com.drabevik.quavolia.holder.org.OrgEvaluateLineDataHolder;
import com.drabevik.quavolia.holder.org.OrgEvaluateUserInfoDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.OrgEvaluate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class OrgUserEvaluateListFragment extends BaseLoadFragment {

    private GenericAutoRefreshAdapter mAdapter;
    /**
     * Set from the Action in onCreateViewCompletely and read by the page callback, by getData when
     * stamping evaluations, and by the write click, so both ids must be assigned before the first
     * getData call.
     */
    private String orgId;
    private String courseId;


    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_org_user_evaluate_list, null);

        Action action = (Action) getSerializable();
        // These assignments must come before getData below, which copies the fields onto every
        // evaluation.
        orgId = action.getString("orgId");
        courseId = action.getString("courseId");
        final String orgType = action.getString("orgType");

        final LMListView lv = (LMListView) view.findViewById(R.id.lv);

        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
            @Override
            public Object onLoad(int page, int type) throws Exception {
                // Reads the fields rather than locals, so later pages use the ids set in
                // onCreateViewCompletely; index 1 of the result holds the evaluations.
                Serializable[] userEvaluateArr = NetManager.getOrgDetailEvaluateList(orgId, courseId, "1", String.valueOf(page), "10");
                return (ArrayList<OrgEvaluate>) userEvaluateArr[1];
            }

        }, 3) {
            @Override
            protected void onSuccess(int type, int resultCount) {
                // Compared with the requested page size of 10: a page of 10 evaluations keeps the
                // footer for another load, while 6 marks the list finished.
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
                // A retry footer appears only for type 1 failures; other types change nothing
                // here.
                if (type == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {
                // Returns null for a null or empty page. Otherwise size counts evaluations, not
                // holders, so a page of 10 evaluations can yield up to 30 holders yet still report
                // 10 to the page-size check.
                ArrayList<OrgEvaluate> orgEvaluates = (ArrayList<OrgEvaluate>) data;
                Object[] os = null;

                if (orgEvaluates != null && !orgEvaluates.isEmpty()) {
                    int size = orgEvaluates.size();
                    List<DataHolder> holders = getData(orgEvaluates);
                    os = new Object[]{size, holders};
                }

                return os;
            }
        };

        // Pulling stays disabled until the delayed task below enables PULL_FROM_START after two
        // seconds.
        mAdapter.bindLazyLoading(lv, 0, PullToRefreshBase.Mode.DISABLED);
        mAdapter.setPage(1);

        ArrayList<OrgEvaluate> orgEvaluates = (ArrayList<OrgEvaluate>) result;
        int resultCount = 0;
        // An empty first page keeps resultCount at 0, so paging ends immediately.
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

        View llEvaluate = view.findViewById(R.id.llEvaluate);
        // Hidden when hosted by OrgCourseDetailActivity; in any other host the area opens the
        // write form.
        if (getActivity() instanceof OrgCourseDetailActivity) {
            llEvaluate.setVisibility(View.GONE);
        } else {
            llEvaluate.setVisibility(View.VISIBLE);
            llEvaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continues only when AccountApi.isLogin(true) returns true; otherwise this
                    // click launches nothing.
                    if (AccountApi.isLogin(true)) {
                        Intent intent = new Intent(getActivity(), GenericActivity.class);
                        intent.putExtra("android.intent.extra.TITLE_NAME", "评价");

                        // A new Action carries the ids and orgType to the write screen, and
                        // action.type selects OrgWriteEvaluateFragment by its simple class name.
                        Action action = new Action();
                        action.put("orgId", orgId);
                        action.put("orgType", orgType);
                        action.put("courseId", courseId);

                        action.type = OrgWriteEvaluateFragment.class.getSimpleName();
                        intent.putExtra("android.intent.extra.ACTION", action);
                        intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                        startActivity(intent);
                    }
                }
            });
        }

        return view;
    }

    /**
     * For each evaluation, in order, adds a user-info holder (view type 0), then a content holder
     * (type 1) only if there is a comment or at least one picture, then a divider holder (type 2).
     * An evaluation with neither comment nor pictures gives two rows; one with a comment gives
     * three. The passed evaluations are modified in place.
     */
    private List<DataHolder> getData(ArrayList<OrgEvaluate> orgEvaluates) {
        List<DataHolder> holders = new ArrayList<>();
        for (OrgEvaluate orgEvaluate : orgEvaluates) {
            orgEvaluate.orgId = orgId;
            orgEvaluate.courseId = courseId;
            holders.add(new OrgEvaluateUserInfoDataHolder(orgEvaluate, 0));

            // isExistTag is only ever set to true here, never reset; it marks that at least one of
            // the five text fields is non-empty.
            if (!TextUtils.isEmpty(orgEvaluate.choose_reason)
                    || !TextUtils.isEmpty(orgEvaluate.teachers_group)
                    || !TextUtils.isEmpty(orgEvaluate.teaching_quality)
                    || !TextUtils.isEmpty(orgEvaluate.teaching_env)
                    || !TextUtils.isEmpty(orgEvaluate.employ_service)) {
                orgEvaluate.isExistTag = true;
            }

            // getPics() is checked for null before isEmpty, so a missing picture list just skips
            // the content row unless there is a comment.
            if (!TextUtils.isEmpty(orgEvaluate.comment) || (orgEvaluate.getPics() != null && !orgEvaluate.getPics().isEmpty())) {
                holders.add(new OrgEvaluateContentDataHolder(orgEvaluate, 1));
            }

            holders.add(new OrgEvaluateLineDataHolder(false, 2));

        }

        return holders;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        Action action = (Action) serializable;

        String orgId = action.getString("orgId");
        String courseId = action.getString("courseId");

        Serializable[] arrEvaluate =
                NetManager.getOrgDetailEvaluateList(orgId, courseId, "1", "1", "10");
        // Index 0 holds the total count; a null there is posted as the text "null" rather than
        // failing.
        String totalNum = String.valueOf(arrEvaluate[0]);
        // Subscribers registered for the "updateUserEvaluate" tag receive the count as a String.
        EventBus.getDefault().post(totalNum, "updateUserEvaluate");
        return (ArrayList<OrgEvaluate>) arrEvaluate[1];
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        // The empty page fills the parent, its description text is replaced, and a click anywhere
        // on it reruns the load through refresh().
        View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
        parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView)empryView.findViewById(R.id.no_content_description)).setText("还没有发表评价");

        empryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }
}
