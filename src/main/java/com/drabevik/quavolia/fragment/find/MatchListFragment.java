/*
 * Lists competitions or events, one MatchListDataHolder per Match, with page-by-page loading.
 * doBackgroundLoad fetches page "1" for the type_id set through setSerializable.
 * onCreateViewCompletely shows that page and builds a GenericAutoRefreshAdapter whose callback
 * fetches later pages with the same type_id. Both paths use the item count to decide whether more
 * pages remain, and an empty result shows a tappable empty view that calls refresh().
 */
package com.drabevik.quavolia.fragment.find;

import android.graphics.Color;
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
import com.quavolia.model.entity.Match;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.BaseLoadFragment;
import com.drabevik.quavolia.holder.find.MatchListDataHolder;
import com.drabevik.quavolia.manager.NetManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatchListFragment extends BaseLoadFragment {
	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.org_studyabroad, null);
		final LMListView lv = (LMListView) v.findViewById(R.id.lv);
		// Null for AllActivitiesFragment's first tab and "5" for its second; captured as final for
		// the load callback.
		final String type_id = (String) getSerializable();
		mAdapter = new GenericAutoRefreshAdapter(getActivity(),
				new GenericAutoRefreshAdapter.LoadCallback() {
					@Override
					public Object onLoad(int page, int type) throws Exception {
						return NetManager.getFindMacthes(String.valueOf(page),
								type_id);
					}
				}, 1) {
			@Override
			protected void onSuccess(int type, int resultCount) {
				// Fewer than 10 results marks the last page: 7 items sets noMore and drops the
				// footer, while 10 keeps the footer for another load.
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
				// A retry footer appears only for failures of type 1; other types leave the list
				// as it is.
				if (type == 1) {
					lv.showFootViewRetryLoad(this);
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected Object[] onHandleHolder(int type, int page, Object data) {
				ArrayList<Match> matches = (ArrayList<Match>) data;
				// A null or empty page yields null instead of a {count, holders} pair.
				if (matches == null || matches.isEmpty()) {
					return null;
				}
				List<DataHolder> holders = getData(matches);
				int count = matches.size();
				return new Object[] { count, holders };
			}

		};

		// Pull-to-refresh starts disabled here and is switched on by the delayed task below.
		mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
		// Matches the page "1" requested in doBackgroundLoad, since that first page is added
		// directly below rather than through the callback.
		mAdapter.setPage(1);
		@SuppressWarnings("unchecked")
		ArrayList<Match> matches = (ArrayList<Match>) result;
		List<DataHolder> holders = getData(matches);
		mAdapter.addDataHolders(holders);
		lv.setAdapter(mAdapter);
		// The same 10-item cut-off as onSuccess, applied to the first page.
		int resultCount = matches.isEmpty() ? 0 : matches.size();
		if (resultCount < 10) {
			mAdapter.setNoMore(true);
			lv.removeLMFootView();
		} else {
			mAdapter.setNoMore(false);
			lv.showFootView();
		}
		// After 2000 ms the list allows pulling from the top.
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}, 2000);
		return v;
	}

	private List<DataHolder> getData(ArrayList<Match> matches) {
		List<DataHolder> holders = new ArrayList<DataHolder>();
		for (Match m : matches) {
			holders.add(new MatchListDataHolder(m, 0));
		}
		return holders;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {
		// The type comes from getSerializable() rather than the parameter, the same value the
		// paging callback uses.
		String type_id = (String) getSerializable();
		return NetManager.getFindMacthes("1", type_id);
	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {
		String type_id = (String) getSerializable();
		View noContentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_empty_page, null);
		parent.addView(noContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView no_content_description = (TextView) noContentView
				.findViewById(R.id.no_content_description);
		// A non-empty type_id picks the first message; null or empty picks the second.
		if (!TextUtils.isEmpty(type_id)) {
			no_content_description.setText("暂无相关线下活动");
		} else {
			no_content_description.setText("暂无相关设计比赛");
		}
		no_content_description.setTextColor(Color.parseColor("#cccccc"));
		noContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
	}

	private GenericAutoRefreshAdapter mAdapter;
}
