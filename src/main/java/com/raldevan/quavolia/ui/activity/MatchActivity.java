/*
 * Shows a paged list of matches fetched by POST ten at a time. A pull-down reloads from page 1 and
 * a pull-up fetches the next page. matchitem is shared with MatchListAdapter, so each response is
 * written into it and notifyDataSetChanged then redraws the list. page tracks the last requested
 * page and is stepped back when a later page fails, and a tap opens MatchDetailActivity with the
 * item's content URL.
 */
package com.raldevan.quavolia.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldevan.quavolia.network.entity.Match;
import com.raldevan.quavolia.network.entity.MatchListWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.adapter.MatchListAdapter;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchActivity extends BaseActivity{
	/**
	 * Backing list handed to the adapter; it is cleared only when a page 1 response arrives.
	 */
	private List<Match> matchitem = new ArrayList<Match>();
	private PullToRefreshListView mListView;
	/**
	 * Last requested page, starting at 1; the refresh listeners and the error handler move it.
	 */
	private int page = 1;
	private RequestQueue mRequestQueue;
	private MatchListAdapter matchAdapter;
	private NavigationBar mBar;

	@Override
	public void getIntents() {

	}

	@Override
	public void findViews() {
		setContentView(R.layout.activity_match);
		mListView = (PullToRefreshListView) findViewById(R.id.matchListView);
		mBar = (NavigationBar) findViewById(R.id.match_navigation);
	}

	@Override
	public void initWindow() {
		mBar.setTitle("比赛汇总");
		mBar.setLeftBack();
		mBar.setListener(new NavigationBar.NavigationListener() {

			@Override
			public void onButtonClick(int button) {
				switch (button) {
				case 1:
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
				}
			}
		});
		matchAdapter = new MatchListAdapter(this, matchitem);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(matchAdapter);
		// A fresh activity has an empty list, so the listeners are set and the first load starts
		// here.
		if (matchAdapter.getCount() == 0) {
			initListener();
			initActivity();
		}
	}

	private void initActivity() {
		// The queue is created here, so requests can only be made after initActivity.
		mRequestQueue = Volley.newRequestQueue(this);
		mListView.onRefreshComplete();
		// Shows the refresh indicator while the first page loads; every response or error calls
		// onRefreshComplete to hide it.
		mListView.setRefreshing(true);
		requestMacthListData(page);
	}

	private void initListener() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				requestMacthListData(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the next page; if that request fails, the error handler steps page
				// back.
				page++;
				requestMacthListData(page);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				Intent intent = new Intent(MatchActivity.this, MatchDetailActivity.class);
				// position counts the pull-to-refresh header row, so the first match, at position
				// 1, reads index 0.
				intent.putExtra("url", matchitem.get(position - 1).getContent_url());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
	}

	private void requestMacthListData(final int page) {
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("count", 10 + "");
		map.put("version", "2.0");
		GsonRequest<MatchListWrapper> matchRequest = new GsonRequest<MatchListWrapper>(Request.Method.POST,
				"https://www.app.example/api.php?s=/event/competitionList", MatchListWrapper.class, new Response.Listener<MatchListWrapper>() {

					@Override
					public void onResponse(MatchListWrapper response) {
						// Hides the indicator before the null check, so an empty or null response
						// still ends the refresh.
						mListView.onRefreshComplete();

						if (response == null || response.getData() == null) {
							return;
						}
						// Page 1 replaces the list; later pages append, e.g. page 2's items follow
						// page 1's.
						if (page == 1) {
							matchitem.clear();
						}
						matchitem.addAll(response.getData());
						matchAdapter.notifyDataSetChanged();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.onRefreshComplete();
						// Steps back only if no other pull has moved page since this request. For
						// example, a pull-up to 3 that fails returns page to 2, so the next
						// pull-up retries 3. If a pull-down has already reset page to 1, it is
						// left as it is.
						if (page > 1 && MatchActivity.this.page == page) {
							MatchActivity.this.page = page - 1;
						}
					}
				}, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley sends these entries as the POST form body.
				return map;
			}
		};
		mRequestQueue.add(matchRequest);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		
		// Returns false for every key, including back after finishing, and never calls super.
		return false;
	}
}
