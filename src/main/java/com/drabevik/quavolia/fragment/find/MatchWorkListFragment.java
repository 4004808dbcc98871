/*
 * Lists the works submitted to one competition, one MatchWorkHolder per MatchWork, with
 * page-by-page loading. The competition id comes in through setSerializable from
 * MatchDetailFragment. doBackgroundLoad fetches page "1", and onCreateViewCompletely shows it and
 * builds a GenericAutoRefreshAdapter whose callback fetches later pages for the same id. A page of
 * fewer than 15 works ends paging, and an empty result shows a tappable empty view that calls
 * refresh().
 */
package com.drabevik.quavolia.fragment.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.BaseLoadFragment;
import com.drabevik.quavolia.holder.MatchWorkHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.MatchWork;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatchWorkListFragment extends BaseLoadFragment {

	private GenericAutoRefreshAdapter mAdapter;

	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_matchwork_list, null);
		// Captured as final so the load callback can request later pages for this id.
		final String comptition_id = (String) getSerializable();
		final LMListView lv = (LMListView) v.findViewById(R.id.lv);
		mAdapter = new GenericAutoRefreshAdapter(getActivity(),
				new GenericAutoRefreshAdapter.LoadCallback() {
					@Override
					public Object onLoad(int page, int type) throws Exception {

						// The argument order here is id then page, the reverse of getFindMacthes.
						return NetManager.getMatchWorkList(comptition_id,
								String.valueOf(page));
					}
				}) {
			@Override
			protected void onSuccess(int type, int resultCount) {
				// Both branches apply the same rule: under 15 results (for example 12) sets noMore
				// and removes the footer, while 15 or more keeps the footer for the next page.
				if (type == 0) {
					if (resultCount < 15) {
						setNoMore(true);
						lv.removeLMFootView();
					} else {
						setNoMore(false);
						lv.showFootView();
					}
				} else {
					if (resultCount < 15) {
						setNoMore(true);
						lv.removeLMFootView();
					} else {
						setNoMore(false);
						lv.showFootView();
					}
				}
			}

			@Override
			protected void onFailure(int type) {
				// Only failures of type 1 get a retry footer.
				if (type == 1) {
					lv.showFootViewRetryLoad(this);
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected Object[] onHandleHolder(int type, int page, Object data) {
				// A null result is handled as an empty page.
				ArrayList<MatchWork> matchWorks = data == null ? new ArrayList<MatchWork>()
						: (ArrayList<MatchWork>) data;
				List<DataHolder> holders = getData(matchWorks);
				int count = matchWorks.size();
				// Unlike MatchListFragment, an empty page returns {0, empty list} instead of null.
				return new Object[] { count, holders };
			}

		};

		mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
		// Page 1 matches the "1" fetched in doBackgroundLoad, whose result is added directly
		// below.
		mAdapter.setPage(1);
		@SuppressWarnings("unchecked")
		ArrayList<MatchWork> works = (ArrayList<MatchWork>) result;
		List<DataHolder> holders = getData(works);
		mAdapter.addDataHolders(holders);
		lv.setAdapter(mAdapter);
		// The same 15-item cut-off as onSuccess, applied to the first page.
		int resultCount = works.isEmpty() ? 0 : works.size();
		if (resultCount < 15) {
			mAdapter.setNoMore(true);
			lv.removeLMFootView();
		} else {
			mAdapter.setNoMore(false);
			lv.showFootView();
		}
		// Pull-from-start, disabled in bindLazyLoading, is enabled after 2000 ms.
		v.postDelayed(new Runnable() {

			@Override
			public void run() {
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

			}
		}, 2000);
		return v;
	}

	private List<DataHolder> getData(ArrayList<MatchWork> works) {
		List<DataHolder> holders = new ArrayList<DataHolder>();
		for (MatchWork work : works) {
			holders.add(new MatchWorkHolder(work));
		}
		return holders;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {
		// Reads the id from its parameter, whereas the paging callback reads getSerializable().
		return NetManager.getMatchWorkList((String) serializable, "1");
	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {
		View noContentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_empty_page, null);
		parent.addView(noContentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView no_content_refresh = (TextView) noContentView
				.findViewById(R.id.no_content_refresh);
		ImageView iv_no_content = (ImageView) noContentView
				.findViewById(R.id.iv_no_content);
		TextView no_content_description = (TextView) noContentView
				.findViewById(R.id.no_content_description);
		// The shared empty layout is reused with its description hidden, showing the gallery image
		// and refresh label as the message instead.
		no_content_description.setVisibility(View.GONE);
		iv_no_content.setImageResource(R.drawable.ic_gallery);
		no_content_refresh.setText("暂无作品");
		no_content_refresh.setVisibility(View.VISIBLE);
		noContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
	}
}
