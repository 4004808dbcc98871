/*
 * Shows yellow-page categories as a list, with each category as a title row followed by rows of up
 * to four items. doBackgroundLoad fetches the categories with NetManager.getYellowPages.
 * onCreateViewCompletely turns that result into rows with getData and loads them into a
 * lazy-loading adapter. The adapter's own loader repeats the same fetch, and paging is switched
 * off both at setup and after each success. Pull-from-start is enabled two seconds after the view
 * is built.
 */
package com.drabevik.quavolia.fragment.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.entity.DesignItem;
import com.quavolia.model.entity.DesignYPCat;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.BaseLoadFragment;
import com.drabevik.quavolia.holder.find.YellowPageDataHolder;
import com.drabevik.quavolia.holder.find.YellowPageTitleDataHolder;
import com.drabevik.quavolia.manager.NetManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YellowPageFragment extends BaseLoadFragment {

	private GenericAutoRefreshAdapter mAdapter;

	@Override
	protected void onResultIsNull(LinearLayout newContainer) {

	}

	@Override
	protected View onCreateViewCompletely(Serializable cacheResult, LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.org_studyabroad, null);
		final LMListView lv = (LMListView) rootView.findViewById(R.id.lv);
		// The loader ignores page and type, so every reload fetches the whole category list again.
		mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {

			@Override
			public Object onLoad(int page, int type) throws Exception {
				return NetManager.getYellowPages();
			}
		}, 2) {
			@Override
			protected void onSuccess(int type, final int result) {
				mAdapter.setNoMore(true);
				lv.removeLMFootView();
			}

			@Override
			protected void onFailure(int type) {
				if (type == 1) {
					lv.showFootViewRetryLoad(this);
				}
			}

			@Override
			protected Object[] onHandleHolder(int type, final int page, Object obj) {
				// A null or empty response yields null; otherwise the array holds the category
				// count first and the rebuilt rows second.
				ArrayList<DesignYPCat> result = (ArrayList<DesignYPCat>) obj;
				if (result == null || result.isEmpty()) {
					return null;
				} else {
					List<DataHolder> arrays = YellowPageFragment.this.getData(result);
					int customResult = result.size();
					return new Object[] { customResult, arrays };
				}
			}
		};
		mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
		mAdapter.setPage(1);
		ArrayList<DesignYPCat> result = (ArrayList<DesignYPCat>) cacheResult;
		List<DataHolder> arrays = getData(result);
		mAdapter.addDataHolders(arrays);
		lv.setAdapter(mAdapter);
		// Paging is switched off right after the cached rows are added, matching onSuccess,
		// because a single call returns the full list.
		mAdapter.setNoMore(true);
		lv.removeLMFootView();
		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}, 2000L);
		return rootView;
	}

	private List<DataHolder> getData(ArrayList<DesignYPCat> result) {
		List<DataHolder> arrays = new ArrayList<>();
		for (DesignYPCat designYPCat : result) {
			arrays.add(new YellowPageTitleDataHolder(designYPCat, 0));
			ArrayList<DesignItem> data = designYPCat.data;
			int size = data.size();
			List<DesignItem> single = null;
			for (int i = 0; i < size; i++) {
				// Items are grouped in fours: a new row starts at each index divisible by 4, and a
				// row is emitted once it holds four items or the last item is reached. For
				// example, 10 items give rows of 4, 4 and 2. A category with no items gets only
				// its title row.
				if (i % 4 == 0) {
					single = new ArrayList<>();
				}
				single.add(data.get(i));
				if (single.size() == 4 || i == size - 1) {
					arrays.add(new YellowPageDataHolder(single, 1));
				}
			}
		}
		return arrays;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable cache) throws Exception {
		return NetManager.getYellowPages();
	}

}
