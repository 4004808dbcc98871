/*
 * Shows a paged list of organisations for one classification, where each organisation row is
 * followed by up to two course rows, an expander holding any further courses, and a divider row.
 * doBackgroundLoad reads the MainEntity and MainClassification stored in the Action and fetches
 * page 1. onCreateViewCompletely turns that page into holders and gives later pages to a
 * GenericAutoRefreshAdapter, whose load callback picks the request the same way but with the
 * current page number. A page with fewer than 10 organisations marks the list as finished and
 * removes the footer. onResultIsNull shows an empty page that calls refresh when tapped.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.entity.org.OrgCourse;
import com.quavolia.model.entity.org.OrgItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.HolderIntegiryLine;
import com.drabevik.quavolia.holder.OrgCourseItemHolder;
import com.drabevik.quavolia.holder.OrgCourseMoreHolder;
import com.drabevik.quavolia.holder.OrgItemHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.MainClassification;
import com.drabevik.quavolia.manager.entity.MainEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseMajorOrgListFragment extends BaseLoadFragment {

	/**
	 * Assigned in onCreateViewCompletely before the first getData call, because getData passes it
	 * to every OrgCourseMoreHolder it creates.
	 */
	private GenericAutoRefreshAdapter mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_choose_major_orglist, null);
		final LMListView lv = (LMListView) view.findViewById(R.id.lv);
		Action action = (Action) getSerializable();
		final MainEntity mainEntity = (MainEntity) action
				.get("MainEntity");
		final MainClassification mainClassification = (MainClassification) action
				.get("MainClassification");
		final String type_Id = mainClassification.id;
		// selectedCity is null when the located city equals the current location, and otherwise
		// holds currentLocation; both request kinds receive it.
		final String selectedCity = (mainEntity.locationCity
				.equals(mainEntity.currentLocation)) ? null
				: mainEntity.currentLocation;
		mAdapter = new GenericAutoRefreshAdapter(getActivity(),
				new GenericAutoRefreshAdapter.LoadCallback() {
					@Override
					public Object onLoad(int page, int type) throws Exception {
						// special_type "0" and "1" pick the major or the freehand request. Any
						// other value ends in getOrgIntegirtyList with the fixed "留学" keyword; a
						// request that throws fails the load.
						if ("0".equals(mainClassification.special_type)) {
							try {
								return NetManager
										.getMajorOrgList(type_Id,
												String.valueOf(page),
												mainEntity.longitude,
												mainEntity.latitude,
												mainEntity.is_prelisten,
												mainEntity.has_coupon,
												selectedCity);
							} catch (Exception e) {
								throw e;
							}
						} else if ("1".equals(mainClassification.special_type)) {
							try {
								return NetManager
										.getFreehandMajorOrgList(type_Id,
												String.valueOf(page),
												mainEntity.longitude,
												mainEntity.latitude,
												mainEntity.is_prelisten,
												mainEntity.has_coupon,
												selectedCity);
							} catch (Exception e) {
								throw e;
							}
						}
						return NetManager.getOrgIntegirtyList(0, null, "留学",
								page, mainEntity.is_prelisten,
								mainEntity.has_coupon);
					}
				},10) {
			@Override
			@SuppressWarnings("unchecked")
			protected Object[] onHandleHolder(int type, int page,
					Object obj) {
				// Returns the number of organisations, not the number of rows built from them,
				// next to the holders; a null or empty page returns null instead.
				ArrayList<OrgItem> list = (ArrayList<OrgItem>) obj;
				if (list == null || list.isEmpty()) {
					return null;
				}
				List<DataHolder> holders = ChooseMajorOrgListFragment.this.getData(list,
						mainClassification, page);
				int lengh = list.size();
				return new Object[] { lengh, holders };
			}

			@Override
			protected void onSuccess(int type, int resultCount) {
				// Fewer than 10 results counts as the last page: 7 items set noMore and drop the
				// footer, while exactly 10 keep the footer for another load.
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
				// Only a failure of load type 1 shows the retry footer; failures of any other type
				// change nothing here.
				if (type == 1) {// 上拉刷新
					lv.showFootViewRetryLoad(this);
				}
			}
		};
		mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
		// Page 1 comes from doBackgroundLoad's result, so the adapter is set to page 1 before
		// those holders are added.
		mAdapter.setPage(1);
		ArrayList<OrgItem> mOrgList = (ArrayList<OrgItem>) result;
		List<DataHolder> holders = getData(mOrgList, mainClassification, 1);
		mAdapter.addDataHolders(holders);
		lv.setAdapter(mAdapter);
		// Uses the same under-10 rule as onSuccess for the first page, counting a null list as 0.
		int lengh = mOrgList == null ? 0 : mOrgList.size();
		if (lengh < 10) {
			mAdapter.setNoMore(true);
			lv.removeLMFootView();
		} else {
			mAdapter.setNoMore(false);
			lv.showFootView();
		}
		// Pulling starts DISABLED through bindLazyLoading and is switched to PULL_FROM_START 2000
		// ms after the view is built.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}, 2000);
		return view;
	}

	/**
	 * Each organisation yields an OrgItemHolder (type 1), up to two OrgCourseItemHolders (type 2),
	 * an OrgCourseMoreHolder (type 3) if it has more than two courses, and a HolderIntegiryLine
	 * (type 0). For example, 5 courses give 1 + 2 + 1 + 1 = 5 holders, and the more-holder carries
	 * courses 3 to 5 with moreSize 3.
	 */
	private List<DataHolder> getData(ArrayList<OrgItem> mOrgList,
			MainClassification mainClassification, int page) {
		List<DataHolder> holders = new ArrayList<DataHolder>();
		for (int i = 0; i < mOrgList.size(); i++) {
			OrgItem item = mOrgList.get(i);
			if ("2".equals(mainClassification.special_type)) {
				// Only special_type "2" gets a position that continues across pages of 10: the
				// third item on page 2 gets 2 + 10 = 12.
				item.setPosition(i + (page - 1) * 10);
			}
			OrgItemHolder itemHolder = new OrgItemHolder(item, 1);
			if ("2".equals(mainClassification.special_type)) {
				// special_type "2" labels the holder "Freehand"; every other value, "1" included,
				// labels it "Major".
				itemHolder.type = "Freehand";
			} else {
				itemHolder.type = "Major";
			}
			holders.add(itemHolder);
			ArrayList<OrgCourse> courseList = item.teaching_course_list;
			if (courseList == null || courseList.isEmpty()) {
			} else {
				int lengh = courseList.size() > 2 ? 2 : courseList.size();
				for (int j = 0; j < lengh; j++) {
					OrgCourse course = courseList.get(j);
					holders.add(new OrgCourseItemHolder(course, 2));
				}
				if (courseList.size() > 2) {
					// 课程展开holder
					int moreSize = courseList.size() - 2;
					ArrayList<OrgCourse> courseLists = new ArrayList<OrgCourse>();
					for (int j = 2; j < courseList.size(); j++) {
						OrgCourse course = courseList.get(j);
						courseLists.add(course);
					}
					OrgCourseMoreHolder orgCourseMoreHolder = new OrgCourseMoreHolder(
							courseLists, 3,
							mAdapter);
					orgCourseMoreHolder.moreSize = moreSize;
					holders.add(orgCourseMoreHolder);
				}
			}
			// 粗线holder
			holders.add(new HolderIntegiryLine("", 0));
		}
		return holders;
	}

	/**
	 * Picks the request the same way as the adapter's load callback but always for page 1;
	 * exceptions from NetManager pass to the caller.
	 */
	@Override
	protected Serializable doBackgroundLoad(Serializable result)
			throws Exception {
		Action action = (Action) getSerializable();
		MainEntity mainEntity = (MainEntity) action
				.get("MainEntity");
		MainClassification mainClassification = (MainClassification) action
				.get("MainClassification");
		final String type_Id = mainClassification.id;
		String selectedCity = (mainEntity.locationCity
				.equals(mainEntity.currentLocation)) ? null
				: mainEntity.currentLocation;

		if ("0".equals(mainClassification.special_type)) {
			try {
				return NetManager.getMajorOrgList(
						type_Id, "1", mainEntity.longitude, mainEntity.latitude,
						mainEntity.is_prelisten, mainEntity.has_coupon,
						selectedCity);
			} catch (Exception e) {
				throw e;
			}

		} else if ("1".equals(mainClassification.special_type)) {
			try {
				return NetManager
						.getFreehandMajorOrgList(type_Id, "1",
								mainEntity.longitude, mainEntity.latitude,
								mainEntity.is_prelisten, mainEntity.has_coupon,
								selectedCity);
			} catch (Exception e) {
				throw e;
			}
		}
		return NetManager.getOrgIntegirtyList(0, null, "留学", 1,
				mainEntity.is_prelisten, mainEntity.has_coupon);
	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {
		// The empty page fills the parent, shows its refresh text, and calls refresh when any part
		// of it is tapped.
		View empryView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_empty_page, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		parent.addView(empryView, params);
		((TextView) empryView.findViewById(R.id.no_content_refresh))
				.setVisibility(View.VISIBLE);
		empryView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChooseMajorOrgListFragment.this.refresh();
			}
		});
	}
}
