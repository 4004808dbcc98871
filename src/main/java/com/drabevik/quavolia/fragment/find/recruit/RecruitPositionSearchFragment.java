/*
 * Runs a job search for one city and lets the user narrow it by city, job requirements and company
 * requirements. The search list itself is a RecruitPositionFragment, hosted as a child under the
 * tag "PositionSearch" and given this fragment's Action. Each filter row opens GenericActivity
 * with an Action that names the picker screen and carries the current values. Each picker posts
 * its result back as a tagged EventBus event. The handler stores the values in fields, writes them
 * into this fragment's Action (the object passed to the child), and calls refresh() on the child.
 * Event delivery works only between register in onCreateView and unregister in onDestroyView.
 */
package com.drabevik.quavolia.fragment.find.recruit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.fragment.BaseFragment;
import com.drabevik.quavolia.manager.entity.Action;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 找职位-搜索
 */
public class RecruitPositionSearchFragment extends BaseFragment
{
    /**
     * Label for the current city, set from mCity when the view is built and again whenever a
     * different city arrives by event.
     */
    private TextView tvAddress;
    /**
     * Current city, first read from the Action's "city" entry; it goes to the city picker and is
     * used to ignore events that repeat it.
     */
    private String mCity;

    /**
     * Filter choices stay null until their picker first posts a result; until then the picker
     * screens receive null values for them.
     */
    private String salary;
    private String education;
    private String work_experience;
    private String type_of_job;
    private String industry;
    private String scale;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Registered here so picker results can reach this fragment; paired with unregister in
        // onDestroyView, so each recreated view registers again.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.layout_recruit_position_search, null);

        FragmentManager fm = getChildFragmentManager();
        RecruitPositionFragment recruitPositionFragment = new RecruitPositionFragment();
        // getSerializable() must hold an Action with a "city" entry; a value of another type fails
        // the cast.
        Action action = (Action) getSerializable();
        mCity = action.getString("city");
        recruitPositionFragment.setSerializable(action);
        // replace() swaps out any child already in the container, so a recreated view does not
        // stack a second list; the tag is how the event handlers find the child later.
        fm.beginTransaction().replace(R.id.contentPositionSearch, recruitPositionFragment, "PositionSearch").commit();
        initFilter(view);
        return view;
    }

    /**
     * Only the address, position-demand and company-demand rows get listeners, passing codes 1, 3
     * and 4 to doFilter; the position row is hidden.
     */
    private void initFilter(View view)
    {
        View rlAddress = view.findViewById(R.id.rlAddress);
        tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        tvAddress.setText(mCity);
        View rlPosition = view.findViewById(R.id.rlPosition);
        rlPosition.setVisibility(View.GONE);
        View rlPositionDemand = view.findViewById(R.id.rlPositionDemand);
        View rlCompanyDemand = view.findViewById(R.id.rlCompanyDemand);
        rlAddress.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doFilter(1);
            }
        });
        rlPositionDemand.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doFilter(3);
            }
        });
        rlCompanyDemand.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doFilter(4);
            }
        });

    }

    /**
     * Each branch opens GenericActivity with an Action whose type selects the screen to show and
     * whose "From"/"from" entry names this fragment. The city branch uses capitalised keys
     * ("From", "City") and the other two use lower-case keys, so any change must match what each
     * picker reads.
     */
    private void doFilter(int which)
    {
        if (which == 1)
        {
            Action action = new Action();
            action.type = "ChoiceCity";
            action.put("From", RecruitPositionSearchFragment.class.getSimpleName());
            action.put("City", mCity);
            Intent intent = new Intent(getActivity(), GenericActivity.class);
            intent.putExtra("android.intent.extra.TITLE_NAME", "选择城市");
            intent.putExtra("android.intent.extra.ACTION", action);
            intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
            startActivity(intent);
        }
        else if (which == 2)
        {

        }
        else if (which == 3)
        {
            Intent intent = new Intent(getActivity(), GenericActivity.class);
            Action action = new Action();
            // The screen is chosen by the simple class name of JobRequirementsFragment; renaming
            // that class changes this type string.
            action.type = JobRequirementsFragment.class.getSimpleName();
            action.put("from", RecruitPositionSearchFragment.class.getSimpleName());
            action.put("salary", salary);
            action.put("education", education);
            action.put("work_experience", work_experience);
            action.put("type_of_job", type_of_job);
            intent.putExtra("android.intent.extra.TITLE_NAME", "职位要求");
            intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
            intent.putExtra("android.intent.extra.ACTION", action);
            startActivity(intent);
        }
        else if (which == 4)
        {
            Intent intent = new Intent(getActivity(), GenericActivity.class);
            Action action = new Action();
            action.type = CompanyRequiresFragment.class.getSimpleName();
            action.put("from", RecruitPositionSearchFragment.class.getSimpleName());
            action.put("industry", industry);
            action.put("scale", scale);
            intent.putExtra("android.intent.extra.TITLE_NAME", "公司要求");
            intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
            intent.putExtra("android.intent.extra.ACTION", action);
            startActivity(intent);
        }
    }

    /**
     * The tag must equal the one the city picker posts with. city.equals is called on the event
     * value, so the posted city must not be null. Choosing the current city again does nothing and
     * starts no refresh.
     */
    @Subscriber(tag = "onChoiceCityForRecruitPositionSearchFragment")
    public void onChoiceCityForRecruitPositionSearchFragment(String city)
    {
        if (!city.equals(mCity))
        {
            mCity = city;
            tvAddress.setText(city);
            // mCity and the label update even when no child is found, but the Action's "city"
            // entry is written only when a child exists to refresh.
            BaseFragment bf = (BaseFragment) getChildFragmentManager().findFragmentByTag("PositionSearch");
            if (bf != null)
            {
                ((Action) getSerializable()).put("city", city);
                bf.refresh();
            }
        }
    }

    @Subscriber(tag = "onJobRequirementsForRecruitPositionSearch")
    public void onJobRequirementsForRecruitPositionSearch(String[] values)
    {
        // Expects the array in the order salary, education, work_experience, type_of_job. Entries
        // past index 3 are ignored, and an array shorter than four drops the whole event.
        if (values != null && values.length >= 4)
        {
            salary = values[0];
            education = values[1];
            work_experience = values[2];
            type_of_job = values[3];
            BaseFragment bf = (BaseFragment) getChildFragmentManager().findFragmentByTag("PositionSearch");
            if (bf != null)
            {
                Action action = (Action) getSerializable();
                action.put("salary", salary);
                action.put("education", education);
                action.put("work_experience", work_experience);
                action.put("type_of_job", type_of_job);
                bf.refresh();
            }
        }
    }

    @Subscriber(tag = "onCompanyRequiresForRecruitPositionSearch")
    public void onCompanyRequiresForRecruitPositionSearch(String[] values)
    {
        // Expects industry at index 0 and scale at index 1; a shorter array is ignored and extra
        // entries are unused.
        if (values != null && values.length >= 2)
        {
            industry = values[0];
            scale = values[1];
            BaseFragment bf = (BaseFragment) getChildFragmentManager().findFragmentByTag("PositionSearch");
            if (bf != null)
            {
                Action action = (Action) getSerializable();
                action.put("industry", industry);
                action.put("scale", scale);
                bf.refresh();
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unregistering after super ends event delivery once the views (such as tvAddress) are
        // gone.
        EventBus.getDefault().unregister(this);
    }
}
