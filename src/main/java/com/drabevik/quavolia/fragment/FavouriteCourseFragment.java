/*
 * Shows the paged list of favourite courses from NetManager.getFavouriteCourseList, following the
 * same flow as the favourite-case list. doBackgroundLoad fetches page 1, onCreateViewCompletely
 * wraps it in holders, and the adapter's onLoad fetches later pages. onSuccess and the
 * initial-page check use a 10-item rule to set noMore and the footer, and onFailure offers a retry
 * only for load-more. Entries without course info are dropped when the holders are built.
 */
package com.drabevik.quavolia.fragment;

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
import com.quavolia.model.entity.org.OrgHotCourseItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.org.OrgCouponCourseHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.FavouriteCourse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavouriteCourseFragment extends BaseLoadFragment {
	
	/**
	 * Set in onCreateViewCompletely and read by the adapter's own callbacks.
	 */
	private GenericAutoRefreshAdapter mAdapter;

	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.generic_lmlistview, null);
		// Final so the anonymous adapter and the delayed Runnable can capture it.
		final LMListView lv = (LMListView) view.findViewById(R.id.lv);
		
		mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
			
			@Override
			public Object onLoad(int page, int state) throws Exception {
				return NetManager.getFavouriteCourseList(String.valueOf(page));
			}

		},3) {

			@Override
			protected void onSuccess(int state, int size) {
				// state 0: refresh, 1: load more
				if (state == 0 && size == 0) {
					// An empty refresh sets the base class's null-result flag and reloads rather
					// than showing an empty list.
					FavouriteCourseFragment.this.setShowNullForDataIsNull(true);
					FavouriteCourseFragment.this.refresh();
				}
				else
				{
					// Fewer than 10 items marks the last page. For example, 4 items sets noMore
					// and removes the footer, while 10 or more keeps the footer for loading more.
					if (size < 10) {
						mAdapter.setNoMore(true);
						lv.removeLMFootView();
					}
					else
					{
						mAdapter.setNoMore(false);
						lv.showFootView();
					}
				}
			}

			@Override
			protected void onFailure(int state) {
				// Only load-more failures show the retry footer; a failed refresh changes nothing
				// here.
				if (state == 1) {
					lv.showFootViewRetryLoad(this);
				}
			}

			@Override
			protected Object[] onHandleHolder(int state, int page, Object obj) {
				ArrayList<FavouriteCourse.favouriteInfo> list = (ArrayList<FavouriteCourse.favouriteInfo>) obj;
				Object[] objArr = null;
				if (list != null && !list.isEmpty()) {
					// The size counts every returned entry, including those getData drops for null
					// info. For example, 10 entries with 2 null infos give 8 holders but a size of
					// 10.
					int size = list.size();
					
					List<DataHolder> holderList = FavouriteCourseFragment.this.getData(list);
										
					objArr = new Object[]{size,holderList};
				}

				return objArr;
			}
			
		};
		// Pulling starts DISABLED and is enabled by the delayed Runnable below.
		mAdapter.bindLazyLoading(lv, 20,PullToRefreshBase.Mode.DISABLED);
		// Page 1 has already been loaded by doBackgroundLoad, so the adapter starts from it.
		mAdapter.setPage(1);
		
		ArrayList<FavouriteCourse.favouriteInfo> list = (ArrayList<FavouriteCourse.favouriteInfo>) result;
		List<com.quavolia.hirecycleview.DataHolder> holderList = getData(list);
		mAdapter.addDataHolders(holderList);
		lv.setAdapter(mAdapter);
		int size = 0;
		if (list != null && !list.isEmpty()) {
			size = list.size();
		}
		
		// The initial page follows the same 10-item rule as onSuccess.
		if (size < 10) {
			mAdapter.setNoMore(true);
			lv.removeLMFootView();
		}
		else
		{
			mAdapter.setNoMore(false);
			lv.showFootView();
		}
		
		// Pull-from-start refreshing becomes available only 2000 ms after the view is built.
		view.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);				
			}
		},2000);
		
		return view;
	}
	
	private List<DataHolder> getData(ArrayList<FavouriteCourse.favouriteInfo> favouriteItems) {
		
		List<DataHolder> listItems = new ArrayList<DataHolder>();
		
		// Entries whose info is null are skipped, so the result can be shorter than the input
		// list.
		for (int i = 0; i < favouriteItems.size(); i++) {
			
			OrgHotCourseItem info = favouriteItems.get(i).info;
			if (info != null) {
				
				// Every holder is built with itemType set to 0.
				int itemType = 0;
				OrgCouponCourseHolder dataHolder = new OrgCouponCourseHolder(info, itemType);
				listItems.add(dataHolder);
			}
		}
		return listItems;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable target) throws Exception {
		// Always fetches page 1; later pages come through the adapter's onLoad.
		return NetManager.getFavouriteCourseList(String.valueOf(1));
	}

	@Override
	protected void onResultIsNull(LinearLayout linearLayout) {
		// Builds the empty page in the given layout, hiding the description and showing the
		// collection-empty image and message.
		View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
		linearLayout.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView no_content_refresh = (TextView) empryView.findViewById(R.id.no_content_refresh);		
		ImageView iv_no_content = (ImageView) empryView.findViewById(R.id.iv_no_content);
		TextView no_content_description = (TextView) empryView.findViewById(R.id.no_content_description);
		no_content_description.setVisibility(View.GONE);
		iv_no_content.setImageResource(R.drawable.ic_collection_null);
		no_content_refresh.setText("暂无相关收藏");
		no_content_refresh.setVisibility(View.VISIBLE);
		// Tapping the empty page calls refresh() to retry the load.
		empryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				refresh();
			}
		});
	}
}
