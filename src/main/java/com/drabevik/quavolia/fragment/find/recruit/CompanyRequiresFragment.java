/*
 * Lets the user pick one company scale and one industry from two string-array resources, then
 * sends both picks over EventBus and closes the host activity. The incoming Action supplies the
 * caller's class name under "from" plus current "industry" and "scale" values. Each FlowLayout's
 * tag holds its selected label; click handlers read that tag to find and unhighlight the previous
 * chip, then overwrite it. The two fields track the same picks and are what the confirm button
 * posts, while the back button closes without posting anything.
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

public class CompanyRequiresFragment extends BaseFragment{
    /**
     * Event tags for the confirm post; one is chosen by the caller's "from" name, and subscribers
     * must register under the matching tag to receive the String[] payload.
     */
    public static final String ACTION_COMPANY_REQUIRES_FOR_JOB_INTENTION = "onCompanyRequiresForJobIntention";
    public static final String ACTION_COMPANY_REQUIRES_FOR_RECRUIT_POSITION = "onCompanyRequiresForRecruitPosition";
    public static final String ACTION_COMPANY_REQUIRES_FOR_RECRUIT_POSITION_SEARCH = "onCompanyRequiresForRecruitPositionSearch";
    public static final String FROM = "from";

    /**
     * Current selections, seeded from the Action or defaults and replaced on each chip click; read
     * only when confirm is pressed.
     */
    String industryValues;
    String scaleValues;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_requires, container, false);
        Action action = (Action) this.getSerializable();
        // The Action must carry a "from" value, because it is compared with equals below.
        String from = (String) action.get("from");
        industryValues = (String) action.get("industry");
        scaleValues = (String) action.get("scale");

        final FlowLayout flScale = (FlowLayout) view.findViewById(R.id.flScale);
        final FlowLayout flIndustry = (FlowLayout) view.findViewById(R.id.flIndustry);

        // The confirm text and back button are looked up in the host activity's layout, not in
        // this fragment's view, so the host must provide both ids.
        TextView tvRight = (TextView) getActivity().findViewById(R.id.tvRight);
        tvRight.setText("确定");
        tvRight.setVisibility(View.VISIBLE);

        ImageButton imageButton = (ImageButton)getActivity().findViewById(R.id.btnBack);
        imageButton.setImageResource(R.drawable.btn_screen_close);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        Resources resources = getActivity().getResources();
        final String[] ScaleValues = resources.getStringArray(R.array.company_requires_scale);
        final String[] IndustryValues = resources.getStringArray(R.array.company_requires_industry);

        // Empty presets get a default. For JobIntensionActivity, whose "全部" chips are left out
        // below, the default is the entry at index 1, so each array needs at least two entries;
        // every other caller defaults to the "全部" literal.
        if(from.equals(JobIntensionActivity.class.getSimpleName())) {
            if(TextUtils.isEmpty(scaleValues)) {
                scaleValues = ScaleValues[1];
            }
            if(TextUtils.isEmpty(industryValues)) {
                industryValues = IndustryValues[1];
            }
        } else {
            if(TextUtils.isEmpty(scaleValues)) {
                scaleValues = "全部";
            }
            if(TextUtils.isEmpty(industryValues)) {
                industryValues = "全部";
            }
        }

        // Seeds the previous-selection lookup that the click handlers rely on.
        flScale.setTag(scaleValues);
        flIndustry.setTag(industryValues);

        for (int i = 0; i < ScaleValues.length; i++) {
            // Copied into a final local so the anonymous listener can use this iteration's index.
            final int index = i;

            final TextView tvAdvantage = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.generic_recruit_filter_item, flScale, false);
            tvAdvantage.setText(ScaleValues[i]);
            // A preset that matches no entry leaves every chip unselected, and the first click
            // then finds no earlier chip to clear.
            if (scaleValues.equals(ScaleValues[i])) {
                tvAdvantage.setTextColor(Color.parseColor("#ff5a00"));
                tvAdvantage.setBackgroundResource(R.drawable.bg_expect_red);
            } else {
                tvAdvantage.setTextColor(Color.parseColor("#808080"));
                tvAdvantage.setBackgroundResource(R.drawable.generic_recruit_condition_selector);
            }
            tvAdvantage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tab = (String) flScale.getTag();
                    // Clicking the chip that is already selected changes nothing.
                    if(!tab.equals(ScaleValues[index])){
                        flScale.setTag(ScaleValues[index]);

                        int childCount = flScale.getChildCount();
                        TextView tvPre;
                        // Finds the old chip by label text; the break means only the first chip
                        // with that label is reset, so labels are expected to be unique.
                        for(int j = 0; j < childCount; j++){
                            tvPre = (TextView)flScale.getChildAt(j);
                            if(tvPre.getText().toString().equals(tab)){
                                tvPre.setTextColor(Color.parseColor("#808080"));
                                tvPre.setBackgroundResource(R.drawable.generic_recruit_condition_selector);
                                break;
                            }
                        }

                        tvAdvantage.setTextColor(Color.parseColor("#ff5a00"));
                        tvAdvantage.setBackgroundResource(R.drawable.bg_expect_red);

                        // Kept in step with the tag so the confirm post sends the latest choice.
                        scaleValues = ScaleValues[index];
                    }
                }
            });

            // The chip is always built with its listener, but for JobIntensionActivity any "全部"
            // chip is never added, so it cannot be chosen there.
            if(from.equals(JobIntensionActivity.class.getSimpleName())) {
                if(!"全部".equals(ScaleValues[i])) {
                    flScale.addView(tvAdvantage);
                }
            } else {
                flScale.addView(tvAdvantage);
            }
        }

        // Same build-and-select logic as the scale loop, applied to the industry array,
        // flIndustry's tag and the industryValues field.
        for (int i = 0; i < IndustryValues.length; i++) {
            final int index = i;

            final TextView tvAdvantage = (TextView)LayoutInflater.from(getActivity()).inflate(R.layout.generic_recruit_filter_item, flIndustry, false);
            tvAdvantage.setText(IndustryValues[i]);
            if (industryValues.equals(IndustryValues[i])) {
                tvAdvantage.setTextColor(Color.parseColor("#ff5a00"));
                tvAdvantage.setBackgroundResource(R.drawable.bg_expect_red);
            } else {
                tvAdvantage.setTextColor(Color.parseColor("#808080"));
                tvAdvantage.setBackgroundResource(R.drawable.generic_recruit_condition_selector);
            }
            tvAdvantage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tab = (String) flIndustry.getTag();
                    if(!tab.equals(IndustryValues[index])){
                        flIndustry.setTag(IndustryValues[index]);

                        int childCount = flIndustry.getChildCount();
                        TextView tvPre;
                        for(int j = 0; j < childCount; j++){
                            tvPre = (TextView)flIndustry.getChildAt(j);
                            if(tvPre.getText().toString().equals(tab)){
                                tvPre.setTextColor(Color.parseColor("#808080"));
                                tvPre.setBackgroundResource(R.drawable.generic_recruit_condition_selector);
                                break;
                            }
                        }

                        tvAdvantage.setTextColor(Color.parseColor("#ff5a00"));
                        tvAdvantage.setBackgroundResource(R.drawable.bg_expect_red);

                        industryValues = IndustryValues[index];
                    }
                }
            });

            if(from.equals(JobIntensionActivity.class.getSimpleName())) {
                if(!"全部".equals(IndustryValues[i])) {
                    flIndustry.addView(tvAdvantage);
                }
            } else {
                flIndustry.addView(tvAdvantage);
            }
        }

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payload order is industry first, then scale; subscribers index the array this
                // way.
                String[] values = new String[]{industryValues, scaleValues};

                Action action = (Action) getSerializable();
                // A caller name matching none of the three classes posts nothing, but the activity
                // still finishes.
                String from = action.getString(FROM);

                if(JobIntensionActivity.class.getSimpleName().equals(from)) {
                    EventBus.getDefault().post(values, ACTION_COMPANY_REQUIRES_FOR_JOB_INTENTION);
                } else if(RecruitPositionFragment.class.getSimpleName().equals(from)) {
                    EventBus.getDefault().post(values, ACTION_COMPANY_REQUIRES_FOR_RECRUIT_POSITION);
                } else if(RecruitPositionSearchFragment.class.getSimpleName().equals(from)) {
                    EventBus.getDefault().post(values, ACTION_COMPANY_REQUIRES_FOR_RECRUIT_POSITION_SEARCH);
                }

                // Runs after the post, so subscribers receive the values before the screen closes.
                getActivity().finish();
            }
        });

        return view;
    }
}
