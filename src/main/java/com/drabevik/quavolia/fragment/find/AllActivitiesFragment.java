/*
 * Shows a two-tab screen in which each tab holds its own MatchListFragment inside a FrameLayout,
 * created the first time that tab is shown. initTabs looks up the tab views, wires their clicks to
 * showPage and opens tab 1. showPage then switches which container and indicator are visible and
 * which label gets the darker color. The first tab's list gets a null type_id and the second gets
 * "5", which MatchListFragment sends with every page request.
 */
package com.drabevik.quavolia.fragment.find;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.BaseFragment;

public class AllActivitiesFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initTabs must run before the view is returned, because showPage(1) at its end reads
		// every field it assigns.
		View v = inflater.inflate(R.layout.layout_all_activities, null);
		initTabs(v);
		return v;
	}

	private View rlMatch, rlActivity;
	private TextView tvMatch, tvActivity;
	private ImageView ivMatch, ivActivity;
	private FrameLayout matchLayout, activityLayout;

	private void initTabs(View v) {
		rlMatch = v.findViewById(R.id.rlMatch);
		tvMatch = (TextView) v.findViewById(R.id.tvMatch);
		ivMatch = (ImageView) v.findViewById(R.id.ivMatch);
		matchLayout = (FrameLayout) v.findViewById(R.id.matchLayout);
		rlActivity = v.findViewById(R.id.rlActivity);
		tvActivity = (TextView) v.findViewById(R.id.tvActivity);
		ivActivity = (ImageView) v.findViewById(R.id.ivActivity);
		activityLayout = (FrameLayout) v.findViewById(R.id.activityLayout);
		rlMatch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(1);
			}
		});
		rlActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(2);
			}
		});
		showPage(1);
	}

	/**
	 * Page 1 selects the first tab and 2 the second; any other value changes nothing. Indicators
	 * use INVISIBLE rather than GONE so the tab header keeps its layout, while the content
	 * containers use GONE.
	 */
	private void showPage(int page) {
		FragmentManager fm = getChildFragmentManager();
		if (page == 1) {
			matchLayout.setVisibility(View.VISIBLE);
			activityLayout.setVisibility(View.GONE);
			ivMatch.setVisibility(View.VISIBLE);
			ivActivity.setVisibility(View.INVISIBLE);
			tvMatch.setTextColor(Color.parseColor("#212121"));
			tvActivity.setTextColor(Color.parseColor("#808080"));
			// The tag lookup means reselecting a tab reuses its existing list instead of adding a
			// second one into the same container.
			if (fm.findFragmentByTag("Match") == null) {
				MatchListFragment f = new MatchListFragment();
				f.setSerializable(null);
				getChildFragmentManager().beginTransaction()
						.add(R.id.matchLayout, f, "Match").commit();
			}
		} else if (page == 2) {
			matchLayout.setVisibility(View.GONE);
			activityLayout.setVisibility(View.VISIBLE);
			ivMatch.setVisibility(View.INVISIBLE);
			ivActivity.setVisibility(View.VISIBLE);
			tvMatch.setTextColor(Color.parseColor("#808080"));
			tvActivity.setTextColor(Color.parseColor("#212121"));
			if (fm.findFragmentByTag("Activity") == null) {
				MatchListFragment f = new MatchListFragment();
				f.setSerializable("5");
				getChildFragmentManager().beginTransaction()
						.add(R.id.activityLayout, f, "Activity").commit();
			}
		}
		
	}

}
