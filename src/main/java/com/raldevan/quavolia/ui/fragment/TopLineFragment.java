/*
 * Lists headline articles in a pull-to-refresh list, paging through a POST endpoint and opening a
 * detail screen for the tapped row. The root view is cached across view re-creation. The adapter
 * wraps the fragment's own toplineitem list, so responses mutate that list and then notify the
 * adapter. mCurrentPage tracks the last page requested: a pull-down resets it to 1, a pull-up
 * advances it, and a failed page load rolls it back. The listeners and the first load are set up
 * only while the list is empty.
 */
package com.raldevan.quavolia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldevan.quavolia.network.entity.TopLine;
import com.raldevan.quavolia.network.entity.TopLineListWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.activity.IBtnCallListener;
import com.raldevan.quavolia.ui.activity.ToplineDetailActivity;
import com.raldevan.quavolia.ui.adapter.TopLinelistAdapter;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 头条 Fragment.
 */
public class TopLineFragment extends Fragment {

	public TopLineFragment() {
		// Required empty public constructor
	}

	private View rootView;
	private NavigationBar mNavBar;
	private PullToRefreshListView mTopLineListView;
	private IBtnCallListener mbtnListener;
	private TopLinelistAdapter mTopLineAdapter;
	/**
	 * The backing list handed to every adapter instance. Responses change it in place, then notify
	 * the adapter.
	 */
	private List<TopLine> toplineitem = new ArrayList<TopLine>();
	/**
	 * Last page requested. It starts at 1 and stays at least 1, because a rollback happens only
	 * for pages above 1.
	 */
	private int mCurrentPage = 1;
	private View mNoContentView;

	private RequestQueue mRequestQueue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_topline, container,
					false);
			mNavBar = (NavigationBar) rootView.findViewById(R.id.nav_bar);
			mTopLineListView = (PullToRefreshListView) rootView
					.findViewById(R.id.toplineListView);
			mNoContentView = rootView.findViewById(R.id.no_content);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mNavBar.setLeftImage(R.drawable.nav_menu);
		mNavBar.setTitle(R.string.design_toplines);

		mTopLineAdapter = new TopLinelistAdapter(getActivity(), toplineitem);
		mTopLineListView.setMode(PullToRefreshBase.Mode.BOTH);
		mTopLineListView.setAdapter(mTopLineAdapter);
		mNavBar.setListener(new NavigationBar.NavigationListener() {
			@Override
			public void onButtonClick(int button) {
				if (button == 1) {
					mbtnListener.transfermsg();
				}
			}
		});
		// A new adapter is built on each call over the same list. A count of zero means nothing
		// has loaded yet, so the listeners and the first request are set up only then.
		if (mTopLineAdapter.getCount() == 0) {
			initListener();
			initActivity();
		}
	}

	private void initActivity() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getActivity());
		}

		// Clears any stale indicator state before showing the refreshing indicator for the first
		// load.
		mTopLineListView.onRefreshComplete();
		mTopLineListView.setRefreshing(true);
		requestToplineListData(mCurrentPage);
	}

	private void initListener() {
		mTopLineListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A page-1 request replaces the list in the response handler.
						mCurrentPage = 1;
						requestToplineListData(mCurrentPage);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Advances before requesting. The error handler undoes this step if the
						// load fails.
						mCurrentPage++;
						requestToplineListData(mCurrentPage);
					}
				});
		mTopLineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(getActivity(),
						ToplineDetailActivity.class);
				// The list has one leading row ahead of the data, so positions are shifted by one
				// to index toplineitem.
				intent.putExtra("id", toplineitem.get(position - 1).getId());
				intent.putExtra("url", toplineitem.get(position - 1)
						.getContent_url());
				intent.putExtra("img", toplineitem.get(position - 1).getImg());
				intent.putExtra("title", toplineitem.get(position - 1)
						.getTitle());
				intent.putExtra("tag", "topline");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});
	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static TopLineFragment newInstance() {
		TopLineFragment fragment = new TopLineFragment();
		return fragment;
	}

	@Override
	public void onDestroy() {
		// Stops the queue's dispatchers when the fragment is destroyed.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}

	// 获取头条列表数据
	private void requestToplineListData(final int page) {
		// Shows the indicator for every request, including ones started by a gesture.
		mTopLineListView.setRefreshing();
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("version", "2.0");
		GsonRequest<TopLineListWrapper> request = new GsonRequest<TopLineListWrapper>(
				Method.POST, "https://www.app.example/api.php?s=/public/topList",
				TopLineListWrapper.class, new Response.Listener<TopLineListWrapper>() {
					@Override
					public void onResponse(final TopLineListWrapper response) {
						// The indicator is cleared first, even for a null response.
						mTopLineListView.onRefreshComplete();
						if (response != null && response.getCourse() != null) {
							// Page 1 replaces the list; later pages append to it.
							if (page == 1) {
								toplineitem.clear();
							}
							toplineitem.addAll(response.getCourse());
							mTopLineAdapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mTopLineListView.onRefreshComplete();
						// With mCurrentPage at 4 after a pull-up from 3, a failed page-4 load sets
						// it back to 3, so the next pull-up asks for 4 again. The equality check
						// keeps a late failure from undoing a newer pull-down to page 1.
						if (page > 1 && page == mCurrentPage) {
							mCurrentPage = page - 1;
						}
					}
				}, getActivity()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		mRequestQueue.add(request);
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			// If the host is not an IBtnCallListener, the failed cast is swallowed and
			// mbtnListener stays null.
			mbtnListener = (IBtnCallListener) activity;
		} catch (Exception e) {
		}
		super.onAttach(activity);
	}

}
