/*
 * Shows recruitment results in two switchable tabs, positions and companies, each with its own
 * container, plus a search button. showTab styles the chosen tab, swaps which container is visible
 * and adds that tab's fragment the first time the tab is shown. The "city" intent extra goes to
 * the position fragment and to RecruitSearchActivity.
 */
package com.drabevik.quavolia.activity.find;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.fragment.find.recruit.RecruitCompanyFragment;
import com.drabevik.quavolia.fragment.find.recruit.RecruitPositionFragment;
import com.drabevik.quavolia.manager.entity.Action;

public class RecruitActivity extends BaseActivity2 {

    /**
     * Tab labels and their fragment containers; after each showTab call made here, exactly one
     * container is visible.
     */
    private TextView tvPositionTab, tvCompanyTab;
    private FrameLayout contentPosition, contentCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recruit);
        tvPositionTab = (TextView) findViewById(R.id.tvPositionTab);
        tvCompanyTab = (TextView) findViewById(R.id.tvCompanyTab);
        contentPosition = (FrameLayout) findViewById(R.id.contentPosition);
        contentCompany = (FrameLayout) findViewById(R.id.contentCompany);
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
        // Opens on the position tab, so its fragment is created at start while the company
        // fragment waits for its first tap.
        showTab(1);
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageButton btnSearch = (ImageButton) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecruitActivity.this, RecruitSearchActivity.class);
                // The city is read again from the launching intent, so search uses the city this
                // screen was opened with.
                intent.putExtra("city", getIntent().getStringExtra("city"));
                startActivity(intent);
            }
        });
    }

    /**
     * Page 1 selects positions and 2 selects companies; any other value does nothing. Returning to
     * a tab finds its fragment by tag and skips the add, so the same instance is reused rather
     * than recreated.
     */
    private void showTab(int page) {
        Resources resources = getResources();
        FragmentManager fm = getSupportFragmentManager();
        if (page == 1) {
            tvPositionTab.setTextColor(resources.getColor(R.color.white));
            tvCompanyTab.setTextColor(resources.getColor(R.color.black));
            tvPositionTab.setBackgroundResource(R.drawable.home_article_tab_shape);
            tvCompanyTab.setBackgroundResource(R.drawable.layout_home_video_tab_select_shape);
            contentPosition.setVisibility(View.VISIBLE);
            contentCompany.setVisibility(View.GONE);
            // The tag lookup keeps a second fragment from being added to the same container on
            // repeated taps.
            Fragment f = fm.findFragmentByTag("RecruitPositionFragment");
            if (f == null) {
                RecruitPositionFragment recruitPositionFragment = new RecruitPositionFragment();
                Action action = new Action();
                action.put("city", getIntent().getStringExtra("city"));
                recruitPositionFragment.setSerializable(action);
                fm.beginTransaction()
                        .add(R.id.contentPosition, recruitPositionFragment, "RecruitPositionFragment")
                        .commit();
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
                // The company fragment gets an empty Action; no city is passed to it.
                Action action = new Action();
                recruitCompanyFragment.setSerializable(action);
                fm.beginTransaction()
                        .add(R.id.contentCompany, recruitCompanyFragment, "RecruitCompanyFragment")
                        .commit();
            }
        }
    }
}
