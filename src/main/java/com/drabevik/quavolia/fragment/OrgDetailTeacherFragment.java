/*
 * Shows one organisation's teacher list with page-by-page loading. doBackgroundLoad fetches page 1
 * for the orgId held in the Action. onCreateViewCompletely casts its result to a user list, turns
 * it into holders with getData and seeds the adapter. Later pages come through the adapter's
 * onLoad callback and onHandleHolder, which also build rows with getData. The footer and the
 * no-more flag follow one count rule for the first page and for later loads: only a batch of 15 or
 * more users leaves paging open.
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
import com.quavolia.model.entity.User;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.org.OrgDetailTeacherDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgDetailTeacherFragment extends BaseLoadFragment {
	private GenericAutoRefreshAdapter mAdapter;

	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.org_detail_teacher, null);
		final LMListView lv = (LMListView) view.findViewById(R.id.lv);

		Action action = (Action) getSerializable();
		final String orgId = (String) action.get("orgId");

		mAdapter = new GenericAutoRefreshAdapter(getActivity(),
				new GenericAutoRefreshAdapter.LoadCallback() {
					// The adapter supplies the page number, which is sent as a string together
					// with the orgId captured from the Action.
					public Object onLoad(int page, int type) throws Exception {
						return NetManager.getOrgDetailTeacherList(
								String.valueOf(page), orgId);
					}
				}, 2) {
			// Both branches come down to the same rule. Fewer than 15 results closes paging and
			// removes the footer, and 15 or more keeps the footer. For example, a first load of 10
			// passes the 6 check but fails the 15 check, so no more is set.
			protected void onSuccess(int type, int resultCount) {
				if (type == 0) {
					if (resultCount < 6) {
						this.setNoMore(true);
						lv.removeLMFootView();
					} else {
						if (resultCount >= 15) {
							this.setNoMore(false);
							lv.showFootView();
						} else {
							this.setNoMore(true);
							lv.removeLMFootView();
						}
					}
				} else {
					if (resultCount < 15) {
						this.setNoMore(true);
						lv.removeLMFootView();
					} else {
						this.setNoMore(false);
						lv.showFootView();
					}
				}
			}

			protected void onFailure(int type) {
				if (type == 1) { // 加载下一页时的错误
					lv.showFootViewRetryLoad(this);
				}
			}

			// Returns null for a null or empty batch; otherwise it returns a pair of the user
			// count and the built holders.
			protected Object[] onHandleHolder(int type, int page, Object data) {
				Object[] os = null;
				@SuppressWarnings("unchecked")
				ArrayList<User> teacherList = (ArrayList<User>) data;
				int size = 0;
				if (teacherList != null && !teacherList.isEmpty()) {
					size = teacherList.size();

					List<DataHolder> holders = getData(page, teacherList);

					os = new Object[] { size, holders };
				}
				return os;
			}

		};
		// Pull mode starts disabled and is switched to pull-from-start by the delayed task at the
		// end of this method.
		mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
		mAdapter.setPage(1);

		@SuppressWarnings("unchecked")
		ArrayList<User> teacherList = (ArrayList<User>) result;

		List<DataHolder> holders = getData(1, teacherList);
		mAdapter.addDataHolders(holders);

		lv.setAdapter(mAdapter);

		// These two calls are overridden by the count check below, which sets the flag and the
		// footer again for the seeded first page.
		mAdapter.setNoMore(true);
		lv.hideLMFootView();

		int resultCount = teacherList.size();
		if (resultCount < 6) {
			mAdapter.setNoMore(true);
			lv.removeLMFootView();
		} else {
			if (resultCount >= 15) {
				mAdapter.setNoMore(false);
				lv.showFootView();
			} else {
				mAdapter.setNoMore(true);
				lv.removeLMFootView();
			}
		}

		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}, 1000);

		return view;
	}

	/**
	 * Wraps each user in a holder in list order. Only the very first row of page 1 gets
	 * isHideLine, so the first row of any later page leaves it unset.
	 */
	private List<DataHolder> getData(int page,
			ArrayList<User> teacherList) {
		List<DataHolder> holders = new ArrayList<DataHolder>();

		int size = teacherList.size();
		for (int i = 0; i < size; i++) {
			User item = teacherList.get(i);
			OrgDetailTeacherDataHolder orgDetailTeacherDataHolder = new OrgDetailTeacherDataHolder(
					item);
			if (page == 1 && i == 0) {
				orgDetailTeacherDataHolder.isHideLine = true;
			}
			holders.add(orgDetailTeacherDataHolder);
		}

		return holders;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {


		Action action = (Action) serializable;
		String orgId = (String) action.get("orgId");

		return NetManager.getOrgDetailTeacherList("1", orgId);
	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {
		// Fills the parent with the empty-page layout at full width and height.
		View empryView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_empty_page, null);
		parent.addView(empryView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}


}
