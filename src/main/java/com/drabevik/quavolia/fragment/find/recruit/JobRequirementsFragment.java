/*
 * Filter screen with four single-choice groups: monthly pay, education, experience and job
 * category. Each group is built from a string-array resource and preselected from values in the
 * incoming Action. The Action's "from" entry decides the defaults and which chips appear. A screen
 * opened from JobIntensionActivity defaults to index 1 and hides the 全部 chip; any other caller
 * defaults to 全部 and shows every chip. Each group's FlowLayout tag and the matching String field
 * hold the current choice; clicks restyle the old and new chips. The confirm button posts the four
 * choices through EventBus under a tag chosen by "from" and then finishes the host activity.
 */
package com.drabevik.quavolia.fragment.find.recruit;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.find.JobIntensionActivity;
import com.drabevik.quavolia.fragment.BaseFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.widgets.FlowLayout;

import org.simple.eventbus.EventBus;

public class JobRequirementsFragment extends BaseFragment {

    /**
     * Action key naming the caller. Its value is compared with the simple class names of
     * JobIntensionActivity, RecruitPositionFragment and RecruitPositionSearchFragment.
     */
    public static final String FROM = "from";
    /**
     * EventBus tags for the confirm result. Subscribers must use these exact strings to receive
     * the values array.
     */
    public static final String ACTION_JOB_REQUIREMENTS_FOR_JOB_INTENTION = "onJobRequirementsForJobIntention";
    public static final String ACTION_JOB_REQUIREMENTS_FOR_RECRUIT_POSITION = "onJobRequirementsForRecruitPosition";
    public static final String ACTION_JOB_REQUIREMENTS_FOR_RECRUIT_POSITION_SEARCH = "onJobRequirementsForRecruitPositionSearch";

    /**
     * Current selection of each group. Each one is seeded from the Action and defaults, updated by
     * chip clicks, and read by the confirm button.
     */
    String monthlyPayValues;
    String educationValues;
    String jobExperienceValues;
    String jobCategoryValues;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_job_requirements, container, false);
        final Action action = (Action) getSerializable();
        // from must be present in the Action, because from.equals is called on it directly below.
        final String from = (String) action.get(FROM);
        monthlyPayValues = (String) action.get("salary");
        educationValues = (String) action.get("education");
        jobExperienceValues = (String) action.get("work_experience");
        jobCategoryValues = (String) action.get("type_of_job");
        final FlowLayout flMonthlyPay = (FlowLayout) view.findViewById(R.id.flMonthlyPay);
        final FlowLayout flEducation = (FlowLayout) view.findViewById(R.id.flEducation);
        final FlowLayout flJobExperience = (FlowLayout) view.findViewById(R.id.flJobExperience);
        final FlowLayout flJobCategory = (FlowLayout) view.findViewById(R.id.flJobCategory);
        // tvRight and btnBack are looked up in the host activity, not in this fragment's view, so
        // that activity's layout must contain both ids.
        final TextView tvRight = (TextView) getActivity().findViewById(R.id.tvRight);
        tvRight.setText("确定");
        tvRight.setVisibility(View.VISIBLE);
        ImageButton imageButton = (ImageButton) getActivity().findViewById(R.id.btnBack);
        imageButton.setImageResource(R.drawable.btn_screen_close);
        // Closing through this button finishes without posting anything, so callers keep their
        // previous filters.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        Resources res = getActivity().getResources();
        final String[] MonthlyPayValues = res.getStringArray(R.array.job_requirements_monthlypay);
        final String[] EducationValues = res.getStringArray(R.array.job_requirements_education);
        final String[] JobExperienceValues = res.getStringArray(R.array.job_requirements_experience);
        final String[] JobCategoryValues = res.getStringArray(R.array.job_requirements_category);
        // 未传入的条件使用默认选中项
        if (from.equals(JobIntensionActivity.class.getSimpleName())) {
            // Index 1 assumes every array has at least two entries. Only empty or missing values
            // are replaced; passed-in values are kept as given.
            if (TextUtils.isEmpty(monthlyPayValues)) monthlyPayValues = MonthlyPayValues[1];
            if (TextUtils.isEmpty(educationValues)) educationValues = EducationValues[1];
            if (TextUtils.isEmpty(jobExperienceValues)) jobExperienceValues = JobExperienceValues[1];
            if (TextUtils.isEmpty(jobCategoryValues)) jobCategoryValues = JobCategoryValues[1];
        } else {
            // If a passed or default value matches no array entry exactly, no chip starts
            // highlighted.
            if (TextUtils.isEmpty(monthlyPayValues)) monthlyPayValues = "全部";
            if (TextUtils.isEmpty(educationValues)) educationValues = "全部";
            if (TextUtils.isEmpty(jobExperienceValues)) jobExperienceValues = "全部";
            if (TextUtils.isEmpty(jobCategoryValues)) jobCategoryValues = "全部";
        }
        // The tag records the selected text so click handlers can find and reset the previously
        // highlighted chip by its text.
        flMonthlyPay.setTag(monthlyPayValues);
        flEducation.setTag(educationValues);
        flJobExperience.setTag(jobExperienceValues);
        flJobCategory.setTag(jobCategoryValues);
        for (int i = 0; i < MonthlyPayValues.length; i++) {
            final int index = i;
            final TextView tvAdvantage = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.generic_recruit_filter_item, flMonthlyPay, false);
            tvAdvantage.setText(MonthlyPayValues[i]);
            // A chip starts highlighted when its text equals the group's current value. Example:
            // salary "X" in the Action highlights the "X" chip and leaves the rest in the
            // unselected style.
            if (monthlyPayValues.equals(MonthlyPayValues[i])) {
                tvAdvantage.setTextColor(Color.parseColor("#ff5a00"));
                tvAdvantage.setBackgroundResource(R.drawable.bg_expect_red);
            } else {
                tvAdvantage.setTextColor(Color.parseColor("#808080"));
                tvAdvantage.setBackgroundResource(R.drawable.generic_recruit_condition_selector);
            }
            tvAdvantage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the already-selected chip does nothing. Otherwise the tag is
                    // updated first, then the first child whose text equals the old tag is reset.
                    // Finally this chip is highlighted and the field is updated. If the old value
                    // matched no chip, only the new one changes. With duplicate texts, only the
                    // first match is reset.
                    String tab = (String) flMonthlyPay.getTag();
                    if (!tab.equals(MonthlyPayValues[index])) {
                        flMonthlyPay.setTag(MonthlyPayValues[index]);

                        int childCount = flMonthlyPay.getChildCount();
                        for (int j = 0; j < childCount; j++) {
                            TextView tvPre = (TextView) flMonthlyPay.getChildAt(j);
                            if (tvPre.getText().toString().equals(tab)) {
                                tvPre.setTextColor(Color.parseColor("#808080"));
                                tvPre.setBackgroundResource(R.drawable.generic_recruit_condition_selector);
                                break;
                            }
                        }
                        tvAdvantage.setTextColor(Color.parseColor("#ff5a00"));
                        tvAdvantage.setBackgroundResource(R.drawable.bg_expect_red);
                        monthlyPayValues = MonthlyPayValues[index];
                    }

                }
            });
            // From JobIntensionActivity the 全部 chip is created but not added. The index still
            // refers to the full resource array, so each click stores the right entry.
            if (from.equals(JobIntensionActivity.class.getSimpleName())) {
                if (!"全部".equals(MonthlyPayValues[i]))
                    flMonthlyPay.addView(tvAdvantage);
            } else {
                flMonthlyPay.addView(tvAdvantage);
            }
        }
        // Same steps as the monthly pay group, over the education array. Changes to the selection
        // logic must be repeated in all four loops.
        for (int i = 0; i < EducationValues.length; i++) {
            final int index = i;
            final TextView tvAdvantage = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.generic_recruit_filter_item, flEducation, false);
            tvAdvantage.setText(EducationValues[i]);
            if (educationValues.equals(EducationValues[i])) {
                tvAdvantage.setTextColor(Color.parseColor("#ff5a00"));
                tvAdvantage.setBackgroundResource(R.drawable.bg_expect_red);
            } else {
                tvAdvantage.setTextColor(Color.parseColor("#808080"));
                tvAdvantage.setBackgroundResource(R.drawable.generic_recruit_condition_selector);

            }
            tvAdvantage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tab = (String) flEducation.getTag();
                    if (!tab.equals(EducationValues[index])) {
                        flEducation.setTag(EducationValues[index]);

                        int childCount = flEducation.getChildCount();
                        for (int j = 0; j < childCount; j++) {
                            TextView tvPre = (TextView) flEducation.getChildAt(j);
                            if (tvPre.getText().toString().equals(tab)) {
                                tvPre.setTextColor(Color.parseColor("#808080"));
                                tvPre.setBackgroundResource(R.drawable.generic_recruit_condition_selector);
                                break;
                            }
                        }
                        tvAdvantage.setTextColor(Color.parseColor("#ff5a00"));
                        tvAdvantage.setBackgroundResource(R.drawable.bg_expect_red);
                        educationValues = EducationValues[index];
                    }

                }
            });
            if (from.equals(JobIntensionActivity.class.getSimpleName())) {
                if (!"全部".equals(EducationValues[i]))
                    flEducation.addView(tvAdvantage);
            } else {
                flEducation.addView(tvAdvantage);
            }
        }
        // Same pattern for work experience. Its clicks update jobExperienceValues and the
        // experience group's tag.
        for (int i = 0; i < JobExperienceValues.length; i++) {

            final int index = i;
            final TextView tvAdvantage = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.generic_recruit_filter_item, flJobExperience, false);
            tvAdvantage.setText(JobExperienceValues[i]);
            if (jobExperienceValues.equals(JobExperienceValues[i])) {
                tvAdvantage.setTextColor(Color.parseColor("#ff5a00"));
                tvAdvantage.setBackgroundResource(R.drawable.bg_expect_red);
            } else {
                tvAdvantage.setTextColor(Color.parseColor("#808080"));
                tvAdvantage.setBackgroundResource(R.drawable.generic_recruit_condition_selector);
            }
            tvAdvantage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tab = (String) flJobExperience.getTag();
                    if (!tab.equals(JobExperienceValues[index])) {
                        flJobExperience.setTag(JobExperienceValues[index]);

                        int childCount = flJobExperience.getChildCount();
                        for (int j = 0; j < childCount; j++) {
                            TextView tvPre = (TextView) flJobExperience.getChildAt(j);
                            if (tvPre.getText().toString().equals(tab)) {
                                tvPre.setTextColor(Color.parseColor("#808080"));
                                tvPre.setBackgroundResource(R.drawable.generic_recruit_condition_selector);
                                break;
                            }
                        }
                        tvAdvantage.setTextColor(Color.parseColor("#ff5a00"));
                        tvAdvantage.setBackgroundResource(R.drawable.bg_expect_red);
                        jobExperienceValues = JobExperienceValues[index];
                    }

                }
            });
            if (from.equals(JobIntensionActivity.class.getSimpleName())) {
                if (!"全部".equals(JobExperienceValues[i]))
                    flJobExperience.addView(tvAdvantage);
            } else {
                flJobExperience.addView(tvAdvantage);
            }
        }
        // Same pattern for job category. Its clicks update jobCategoryValues and the category
        // group's tag.
        for (int i = 0; i < JobCategoryValues.length; i++) {

            final int index = i;
            final TextView tvAdvantage = (TextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.generic_recruit_filter_item, flJobCategory, false);
            tvAdvantage.setText(JobCategoryValues[i]);
            if (jobCategoryValues.equals(JobCategoryValues[i])) {
                tvAdvantage.setTextColor(Color.parseColor("#ff5a00"));
                tvAdvantage.setBackgroundResource(R.drawable.bg_expect_red);
            } else {
                tvAdvantage.setTextColor(Color.parseColor("#808080"));
                tvAdvantage.setBackgroundResource(R.drawable.generic_recruit_condition_selector);
            }
            tvAdvantage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tab = (String) flJobCategory.getTag();
                    if (!tab.equals(JobCategoryValues[index])) {
                        flJobCategory.setTag(JobCategoryValues[index]);

                        int childCount = flJobCategory.getChildCount();
                        for (int j = 0; j < childCount; j++) {
                            TextView tvPre = (TextView) flJobCategory.getChildAt(j);
                            if (tvPre.getText().toString().equals(tab)) {
                                tvPre.setTextColor(Color.parseColor("#808080"));
                                tvPre.setBackgroundResource(R.drawable.generic_recruit_condition_selector);
                                break;
                            }
                        }
                        tvAdvantage.setTextColor(Color.parseColor("#ff5a00"));
                        tvAdvantage.setBackgroundResource(R.drawable.bg_expect_red);
                        jobCategoryValues = JobCategoryValues[index];
                    }

                }
            });
            if (from.equals(JobIntensionActivity.class.getSimpleName())) {
                if (!"全部".equals(JobCategoryValues[i]))
                    flJobCategory.addView(tvAdvantage);
            } else {
                flJobCategory.addView(tvAdvantage);
            }

        }
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The array order is fixed as pay, education, experience, category, and
                // subscribers read the choices by position. Every value has been set by the
                // defaults above.
                String[] values = {monthlyPayValues, educationValues, jobExperienceValues, jobCategoryValues};
                // from is read again from the Action. If it matches none of the three names,
                // nothing is posted, but the activity still finishes.
                String from = ((Action) getSerializable()).getString(FROM);
                if (JobIntensionActivity.class.getSimpleName().equals(from)) {
                    EventBus.getDefault().post(values, JobRequirementsFragment.ACTION_JOB_REQUIREMENTS_FOR_JOB_INTENTION);
                } else if (RecruitPositionFragment.class.getSimpleName().equals(from)) {
                    EventBus.getDefault().post(values, JobRequirementsFragment.ACTION_JOB_REQUIREMENTS_FOR_RECRUIT_POSITION);
                } else if (RecruitPositionSearchFragment.class.getSimpleName().equals(from)) {
                    EventBus.getDefault().post(values, JobRequirementsFragment.ACTION_JOB_REQUIREMENTS_FOR_RECRUIT_POSITION_SEARCH);
                }
                getActivity().finish();
            }
        });
        return view;
    }
}
