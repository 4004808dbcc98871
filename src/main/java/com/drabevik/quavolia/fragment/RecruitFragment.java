/*
 * Hosts two tabs, positions and companies, each with its own child fragment in its own
 * FrameLayout. onCreateView wires the tab labels and a search button, then opens the position tab.
 * showTab restyles both labels, shows one frame and hides the other, and adds the matching child
 * fragment the first time that tab is needed. Children are added once and only hidden afterwards,
 * so switching tabs keeps both children and their state.
 */
package com.drabevik.quavolia.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.find.RecruitSearchActivity;
import com.drabevik.quavolia.fragment.find.recruit.RecruitCompanyFragment;
import com.drabevik.quavolia.fragment.find.recruit.RecruitPositionFragment;
import com.drabevik.quavolia.manager.entity.Action;

public class RecruitFragment extends BaseFragment {



    /**
     * The labels are found in the activity's view hierarchy, not in this fragment's layout, so the
     * host activity must already contain them when onCreateView runs.
     */
    private TextView tvPositionTab, tvCompanyTab;
    private FrameLayout contentPosition, contentCompany;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recruit_fragment, null);
        tvPositionTab = (TextView) getActivity().findViewById(R.id.tvPositionTab);
        tvCompanyTab = (TextView) getActivity().findViewById(R.id.tvCompanyTab);
        // The search button is also found through the activity, so it too must be part of the
        // host's layout.
        ImageButton btnSearch = (ImageButton) getActivity().findViewById(R.id.btnSearch);

        // The content frames come from this fragment's own layout and are the containers the child
        // fragments are added to.
        contentPosition = (FrameLayout) view.findViewById(R.id.contentPosition);
        contentCompany = (FrameLayout) view.findViewById(R.id.contentCompany);


        tvPositionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(1);
            }
        });

        tvCompanyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(2);
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), RecruitSearchActivity.class);
                // Passes a fixed "city" extra to the search screen, separate from the empty city
                // given to the position list.
                intent.putExtra("city","武汉");
                startActivity(intent);
            }
        });
        // Opening tab 1 here adds the position fragment at once; the company fragment is created
        // only on the first tap on its tab.
        showTab(1);

        return view;
    }


    /**
     * Only 1 and 2 are handled; any other value changes nothing.
     */
    private void showTab(int page) {

        Resources resources = getResources();
        FragmentManager fm = getChildFragmentManager();
        if (page == 1) {
            tvPositionTab.setTextColor(resources.getColor(R.color.white));
            tvCompanyTab.setTextColor(resources.getColor(R.color.black));
            tvPositionTab.setBackgroundResource(R.drawable.home_article_tab_shape);
            tvCompanyTab.setBackgroundResource(R.drawable.layout_home_video_tab_select_shape);
            contentPosition.setVisibility(View.VISIBLE);
            contentCompany.setVisibility(View.GONE);
            // The lookup by tag keeps the fragment from being added twice when the child fragment
            // manager already holds one, including one restored after recreation.
            Fragment f = fm.findFragmentByTag("RecruitPositionFragment");
            if (f == null) {
                RecruitPositionFragment recruitPositionFragment = new RecruitPositionFragment();
                Action mAction=new Action();
                // The position list gets an Action with an empty "city", while the company list
                // below gets an empty Action.
                mAction.put("city","");
                recruitPositionFragment.setSerializable(mAction);
                fm.beginTransaction().add(R.id.contentPosition, recruitPositionFragment, "RecruitPositionFragment").commit();
            }

        } else if (page == 2) {
            tvPositionTab.setTextColor(resources.getColor(R.color.black));
            tvCompanyTab.setTextColor(resources.getColor(R.color.white));
            tvPositionTab.setBackgroundResource(R.drawable.layout_home_article_tab_select_shape);
            tvCompanyTab.setBackgroundResource(R.drawable.home_video_tab_shape);

            contentPosition.setVisibility(View.GONE);
            contentCompany.setVisibility(View.VISIBLE);
            Fragment f = fm.findFragmentByTag("RecruitCompanyFragment");
            if (f == null) {
                RecruitCompanyFragment recruitCompanyFragment = new RecruitCompanyFragment();
                Action mAction=new Action();
                recruitCompanyFragment.setSerializable(mAction);
                fm.beginTransaction().add(R.id.contentCompany, recruitCompanyFragment, "RecruitCompanyFragment").commit();
            }
        }
    }




}
