/*
 * Shows a paged list of favourites fetched with NetManager.getFavouriteCase. The base class loads
 * page 1 in doBackgroundLoad, and onCreateViewCompletely turns that result into holders and sets
 * up the list. A GenericAutoRefreshAdapter fetches later pages through its onLoad callback, and
 * its onSuccess, onFailure and onHandleHolder overrides decide the footer and the no-more flag.
 * Long-pressing a row deletes the favourite through MenuApi after the user confirms, and tapping a
 * row opens CourseDetailActivity. If a refresh or a delete leaves the list empty, the fragment
 * sets the base class's null-result flag and reloads.
 */
package com.drabevik.quavolia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.api.MenuApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.Favourite;
import com.quavolia.model.entity.FavouriteInfo;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.holder.FavouriteCaseDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.utils.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavouriteCaseFragment extends BaseLoadFragment {
	
	/**
	 * Set in onCreateViewCompletely and read by the adapter's own callbacks and by both item
	 * listeners.
	 */
	private GenericAutoRefreshAdapter mAdapter;

	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.generic_lmlistview, null);
		// Final so the anonymous adapter, the delayed Runnable and the click listeners below can
		// capture it.
		final LMListView lv = (LMListView) view.findViewById(R.id.lv);
		
		mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
			
			@Override
			public Object onLoad(int page, int state) throws Exception {
				return NetManager.getFavouriteCase(String.valueOf(page), "Organization");
			}

		}) {

			@Override
			protected void onSuccess(int state, int size) {
				// state 0: refresh, 1: load more
				if (state == 0 && size == 0) {
					// A refresh that returns no items does not leave an empty list: it sets the
					// base class's null-result flag and reloads from scratch.
					FavouriteCaseFragment.this.setShowNullForDataIsNull(true);
					FavouriteCaseFragment.this.refresh();
				}
				else
				{
					// Any other result treats 10 items as a full page. For example, 7 items sets
					// noMore and drops the footer, while 10 or more keeps loading enabled and
					// shows the footer.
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
				// Only a failed load-more offers a retry in the footer, passing this adapter as
				// the handler. A failed refresh leaves the list as it is here.
				if (state == 1) {
					lv.showFootViewRetryLoad(this);
				}
			}

			@Override
			protected Object[] onHandleHolder(int state, int page, Object obj) {
				ArrayList<Favourite> list = (ArrayList<Favourite>) obj;
				// Stays null for a null or empty page; otherwise it holds the raw item count
				// followed by the holder list.
				Object[] objArr = null;
				if (list != null && !list.isEmpty()) {
					List<DataHolder> holderList = FavouriteCaseFragment.this.getData(list);
					int size = list.size();
					
					objArr = new Object[]{size,holderList};
				}

				return objArr;
			}
			
		};
		// Pulling starts DISABLED and is switched to PULL_FROM_START by the delayed Runnable
		// further down.
		mAdapter.bindLazyLoading(lv, 20,PullToRefreshBase.Mode.DISABLED);
		// The first page has already come from doBackgroundLoad, so the adapter's page is set to 1
		// to match it.
		mAdapter.setPage(1);
		
		ArrayList<Favourite> list = (ArrayList<Favourite>) result;
		List<com.quavolia.hirecycleview.DataHolder> holderList = getData(list);
		mAdapter.addDataHolders(holderList);
		lv.setAdapter(mAdapter);
		int size = 0;
		if (list != null && !list.isEmpty()) {
			size = list.size();
		}
		
		// The same 10-item rule as onSuccess, applied to the initial page: an empty result gives
		// size 0, so noMore is set.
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
		
		lv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Positions from the list view are treated as one ahead of the adapter's indices,
				// so position-1 is used here and again in the removal below.
				final Favourite favourite = (Favourite) mAdapter.queryDataHolder(position-1).getData();
			    // Nothing is sent to MenuApi until the user confirms this dialog.
			    UiUtils.DialogEnquire(getActivity(), "确定要删除该条收藏吗？", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MenuApi.deleteFavourite(favourite.getId(), new ApiListener<EntityWrapper>() {
							@Override
							public void onSuccess(EntityWrapper entityWrapper) {
								// On success the row at the captured index is removed; if no real
								// rows remain, the fragment switches to null-result mode and
								// reloads. A failure leaves the list unchanged.
								mAdapter.removeDataHolder(position-1);
								if (mAdapter.getRealCount() == 0) {
									setShowNullForDataIsNull(true);
									refresh();
								}
							}
							@Override
							public void onFaile() {
							}
						});
					}
				});
				// Returning true consumes the long press, so it does not also fire the item click.
				return true;
			}
		});
		
		lv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				final Favourite favourite = (Favourite) mAdapter.queryDataHolder(position-1).getData();
				Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
				// Each extra is added only when it is non-empty. A null info sends only the tag
				// extra.
				FavouriteInfo info = favourite.getInfo();
				if (info != null) {
					if (!TextUtils.isEmpty(info.getId())) {
						intent.putExtra("ARG_ID", info.getId());	
					}
					if (!TextUtils.isEmpty(info.getImg())) {
						intent.putExtra("ARG_IMG", info.getImg());	
					}
					if (!TextUtils.isEmpty(info.getTitle())) {
						intent.putExtra("ARG_TITLE", info.getTitle());	
					}
				}
				intent.putExtra("tag", "MyFavour");
				startActivity(intent);
				// Called right after startActivity so the slide animation applies to this
				// transition.
				getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
		
		return view;
	}
	
	/**
	 * Wraps each favourite in its own FavouriteCaseDataHolder, keeping the order of the list.
	 */
	private List<DataHolder> getData(ArrayList<Favourite> favouriteItems){
	    List<DataHolder> list = new ArrayList<DataHolder>();
	    for (Favourite favourite : favouriteItems){
	    	FavouriteCaseDataHolder dataHolder = new FavouriteCaseDataHolder(favourite);
	        list.add(dataHolder);
	    }
	    return list;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable target) throws Exception {
		// Always fetches page 1; later pages come through the adapter's onLoad.
		return NetManager.getFavouriteCase(String.valueOf(1), "Organization");
	}

	@Override
	protected void onResultIsNull(LinearLayout linearLayout) {
		// Fills the given layout with the empty page: the description is hidden and the
		// collection-empty image and message are shown.
		View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
		linearLayout.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView no_content_refresh = (TextView) empryView.findViewById(R.id.no_content_refresh);		
		ImageView iv_no_content = (ImageView) empryView.findViewById(R.id.iv_no_content);
		TextView no_content_description = (TextView) empryView.findViewById(R.id.no_content_description);
		no_content_description.setVisibility(View.GONE);
		iv_no_content.setImageResource(R.drawable.ic_collection_null);
		no_content_refresh.setText("暂无相关收藏");
		no_content_refresh.setVisibility(View.VISIBLE);
		// Tapping anywhere on the empty page calls refresh() to try the load again.
		empryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				refresh();
			}
		});
	}

}
