/*
 * Shows a list of users from NetManager.getAttentionList that loads more pages as it scrolls. The
 * "_type" value chooses the kind of list and "uid" chooses the user. doBackgroundLoad fetches page
 * 1 and the adapter's callback fetches the pages after it. A page with fewer than 10 users ends
 * paging. Every row is a MyAttentionHolder that gets the adapter and the optional "_from" value.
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
import com.quavolia.model.entity.User;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.MyAttentionHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyAttentionListFragment extends BaseLoadFragment {

	/**
	 * Values for the TYPE entry of the Action, passed on unchanged as the first argument of
	 * getAttentionList.
	 */
	public static final String TYPE_OTHER_FANS = "1";
	public static final String TYPE_OTHER_FOLLOWING = "2";
	public static final String TYPE_MY_FANS = "3";
	public static final String TYPE_MY_FOLLOWING = "4";
	public static final String TYPE_TEACHER = "5";
	/**
	 * Keys read from the Action; doBackgroundLoad spells out "_type" literally, and it must stay
	 * equal to TYPE.
	 */
	public static final String FROM = "_from";
	public static final String TYPE = "_type";
	private GenericAutoRefreshAdapter mAdapter;
	/**
	 * Copied into every holder by getData; it stays null when the Action has no FROM entry.
	 */
	private String mFrom;
	@Override
	protected View onCreateViewCompletely(Serializable result,LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mFrom is read from the Action before any holder is built, so every holder gets it.
		View view =inflater.inflate(R.layout.org_studyabroad_more,null);
		final LMListView cfListView=(LMListView) view.findViewById(R.id.lv);
		Action action = (Action)getSerializable();
		if(action.get(FROM)!=null){
			mFrom = (String) action.get(FROM);
		}
		final String mType=action.getString(TYPE);
		final String uid=action.getString("uid");
		mAdapter = new GenericAutoRefreshAdapter(getActivity(),
				new GenericAutoRefreshAdapter.LoadCallback() {
					@Override
					public Object onLoad(int page, int type) throws Exception {
						return NetManager.getAttentionList(mType, uid, page);
					}
				}) {
			@Override
			protected void onSuccess(int type, int size) {
				// Pages hold up to 10 users by this check: 9 end paging and drop the footer, 10
				// keep the footer for another load.
				if (size < 10) {
					mAdapter.setNoMore(true);
					cfListView.removeLMFootView();
				} else {
					mAdapter.setNoMore(false);
					cfListView.showFootView();
				}
			}

			@Override
			protected void onFailure(int type) {
				if (type == 1) {
					cfListView.showFootViewRetryLoad(this);
				}
			}

			@Override
			protected Object[] onHandleHolder(int type, int page, Object result) {
				// A null or empty page returns null; otherwise it returns the user count followed
				// by one holder per user.
				if (result != null) {
					ArrayList<User> users = (ArrayList<User>) result;
					if(users==null||users.isEmpty()){
						return null;
					}
					List<DataHolder> data = MyAttentionListFragment.this.getData(users);
					int size = users.size();
					return new Object[] { size, data };
				}
				return null;
			}
		};
		mAdapter.bindLazyLoading(cfListView, 0, PullToRefreshBase.Mode.DISABLED);
		mAdapter.setPage(1);
		// result is the page-1 list returned by doBackgroundLoad; its rows are added directly
		// after the page is set to 1.
		ArrayList<User> followerList=(ArrayList<User>)result;
		List<DataHolder> data=getData(followerList);
		mAdapter.addDataHolders(data);
		cfListView.setAdapter(mAdapter);
		
		int resultSize=0;
		// An empty first page gives a count of 0, which ends paging below.
		if(!(followerList.isEmpty())){
			resultSize=followerList.size();
		}
		if (resultSize < 10) {
			mAdapter.setNoMore(true);
			cfListView.removeLMFootView();
		} else {
			mAdapter.setNoMore(false);
			cfListView.showFootView();
		}
		// Enables pulling from the start one second after the view is built.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				cfListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}, 1000);
		return view;
	}
	/**
	 * Each holder gets mAdapter and mFrom. It must run only after the adapter is constructed, or
	 * the holders would receive null.
	 */
	private List<DataHolder> getData(ArrayList<User> inputList) {
		List<DataHolder> dataList = new ArrayList<DataHolder>();
		for (User user : inputList) {
			DataHolder item = new MyAttentionHolder(user, mAdapter);
			((MyAttentionHolder) item).mFrom = mFrom;
			dataList.add(item);
		}
		return dataList;
	}
	/**
	 * Reads the same keys as onCreateViewCompletely and always requests page 1.
	 */
	@Override
	protected Serializable doBackgroundLoad(Serializable input) throws Exception {
		Action action = (Action)input;
		final String mType=action.getString("_type");
		final String uid=action.getString("uid");
		return NetManager.getAttentionList(mType, uid, 1);
	}
	/**
	 * Hides the description text and shows the refresh text with the fans icon. Tapping the page
	 * calls refresh to load again.
	 */
	@Override
	protected void onResultIsNull(LinearLayout layout) {
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
		layout.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView no_content_refresh=(TextView) view.findViewById(R.id.no_content_refresh);
		ImageView iv_no_content=(ImageView) view.findViewById(R.id.iv_no_content);
		TextView tv_no_content=(TextView) view.findViewById(R.id.no_content_description);
		tv_no_content.setVisibility(View.GONE);
		iv_no_content.setImageResource(R.drawable.ic_fans);
		no_content_refresh.setText("暂无关注");
		no_content_refresh.setVisibility(View.VISIBLE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
	}
}
