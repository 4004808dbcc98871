/*
 * Shows a job-name picker built from a loaded JobList: doBackgroundLoad fetches it through
 * NetManager, and the result is handed to onCreateViewCompletely. That method adds one chip per
 * JobName to two FlowLayouts and highlights the chip whose name equals the Action's "job_name". If
 * that name is empty, the "全部" literal is used, which highlights a separate all-row instead.
 * Tapping a chip immediately posts its name on the EventBus tag matching the Action's "from"
 * caller and finishes the activity, so there is no confirm step. The all-row is hidden when the
 * caller is JobIntensionActivity.
 */
package com.drabevik.quavolia.fragment.find.recruit;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.find.JobIntensionActivity;
import com.drabevik.quavolia.fragment.BaseLoadFragment;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.JobList;
import com.drabevik.quavolia.manager.entity.JobName;
import com.drabevik.quavolia.widgets.FlowLayout;

import java.io.Serializable;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class ExpectPostFragment extends BaseLoadFragment{

    public static final String ACTION_EXPECT_POSITION_FOR_JOB_INTENTION = "onExpectPositionForJobIntention";
    public static final String ACTION_EXPECT_POSITION_FOR_RECRUIT_POSITION = "onExpectPositionForRecruitPosition";
    public static final String FROM = "from";

    /**
     * Used only to decide which chip starts highlighted; clicks post directly and never update it.
     */
    String expectPost;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the back button's icon is changed here; its click behaviour is left to the host
        // activity.
        ImageButton imageButton = (ImageButton)getActivity().findViewById(R.id.btnBack);
        imageButton.setImageResource(R.drawable.btn_screen_close);
    }

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so layout_* attributes on the XML root are not applied.
        View view = inflater.inflate(R.layout.fragment_expect_post, null);

        Action action = (Action) getSerializable();
        expectPost = (String) action.get("job_name");
        String from = (String)action.get(FROM);

        View line = view.findViewById(R.id.view);
        TextView tvAll = (TextView)view.findViewById(R.id.tvAll);
        // "from" must be present, since equals is called on it.
        if(from.equals(JobIntensionActivity.class.getSimpleName())) {
            tvAll.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            tvAll.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }

        // An empty or missing job name becomes "全部" and highlights the all-row. For
        // JobIntensionActivity that row is hidden, so then no visible chip is selected unless a
        // job name matches.
        if (TextUtils.isEmpty(expectPost)) { expectPost = "全部"; }
        if ("全部".equals(expectPost)) {
            tvAll.setTextColor(Color.parseColor("#ff5a00"));
            tvAll.setBackgroundResource(R.drawable.bg_expect_red);
        } else {
            tvAll.setTextColor(Color.parseColor("#808080"));
            tvAll.setBackgroundResource(R.drawable.generic_recruit_condition_selector);
        }
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts on the recruit-position tag without checking "from"; the row is visible
                // only when the caller is not JobIntensionActivity.
                EventBus.getDefault().post("全部", ACTION_EXPECT_POSITION_FOR_RECRUIT_POSITION);
                getActivity().finish();
            }
        });

        // Either list may be null or empty; that FlowLayout then simply stays empty.
        JobList jobList = (JobList)result;

        FlowLayout gvTopTitle = (FlowLayout) view.findViewById(R.id.gvTopTitle);
        FlowLayout gvVisualDesign = (FlowLayout) view.findViewById(R.id.gvVisualDesign);
        ArrayList<JobName> top_title_list = jobList.top_title_list;
        ArrayList<JobName> visual_design_list = jobList.visual_design_list;

        if (top_title_list != null && !top_title_list.isEmpty()) {
            for (final JobName jobName : top_title_list) {
                final TextView tvAdvantage = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.generic_recruit_filter_item, gvTopTitle, false);
                tvAdvantage.setText(jobName.name);
                // Selection is an exact string match between the preset name and each JobName's
                // name.
                if (expectPost.equals(jobName.name)) {
                    tvAdvantage.setTextColor(Color.parseColor("#ff5a00"));
                    tvAdvantage.setBackgroundResource(R.drawable.bg_expect_red);
                } else {
                    tvAdvantage.setTextColor(Color.parseColor("#808080"));
                    tvAdvantage.setBackgroundResource(R.drawable.generic_recruit_condition_selector);
                }
                tvAdvantage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Action action = (Action) getSerializable();
                        // "from" is re-read at click time; a caller matching neither class posts
                        // nothing but still closes the screen.
                        String from = action.getString(FROM);

                        if(JobIntensionActivity.class.getSimpleName().equals(from)) {
                            EventBus.getDefault().post(jobName.name, ACTION_EXPECT_POSITION_FOR_JOB_INTENTION);
                        } else if(RecruitPositionFragment.class.getSimpleName().equals(from)) {
                            EventBus.getDefault().post(jobName.name, ACTION_EXPECT_POSITION_FOR_RECRUIT_POSITION);
                        }

                        getActivity().finish();
                    }
                });
                gvTopTitle.addView(tvAdvantage);
            }
        }

        if (visual_design_list != null && !visual_design_list.isEmpty()) {
            // Same chip logic as the top-title list, filling the visual-design FlowLayout.
            for (final JobName jobName : visual_design_list) {
                final TextView tvAdvantage = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.generic_recruit_filter_item, gvVisualDesign, false);
                tvAdvantage.setText(jobName.name);
                if (expectPost.equals(jobName.name)) {
                    tvAdvantage.setTextColor(Color.parseColor("#ff5a00"));
                    tvAdvantage.setBackgroundResource(R.drawable.bg_expect_red);
                } else {
                    tvAdvantage.setTextColor(Color.parseColor("#808080"));
                    tvAdvantage.setBackgroundResource(R.drawable.generic_recruit_condition_selector);
                }
                tvAdvantage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Action action = (Action) getSerializable();
                        String from = action.getString(FROM);

                        if(JobIntensionActivity.class.getSimpleName().equals(from)) {
                            EventBus.getDefault().post(jobName.name, ACTION_EXPECT_POSITION_FOR_JOB_INTENTION);
                        } else if(RecruitPositionFragment.class.getSimpleName().equals(from)) {
                            EventBus.getDefault().post(jobName.name, ACTION_EXPECT_POSITION_FOR_RECRUIT_POSITION);
                        }

                        getActivity().finish();
                    }
                });
                gvVisualDesign.addView(tvAdvantage);
            }
        }

        return view;
    }

    @Override
    protected void onResultIsNull(LinearLayout container) {

    }

    @Override
    protected Serializable doBackgroundLoad(Serializable lastResult) throws Exception {
        // This return value is the result later passed to onCreateViewCompletely; any exception
        // from the request is thrown on to BaseLoadFragment.
        return NetManager.getJobList();
    }
}
