/*
 * Lists watch history stored on the device in the VIDEO_PLAY_HISTORY SharedPreferences file, and
 * opens CourseDetailActivity for a tapped entry. updateHistory rebuilds the adapter from
 * getHistory each time. When nothing is stored it shows the no-content view and hides the nav
 * bar's right button. The right button asks for confirmation, then clearHistory empties the file
 * and calls updateHistory again. Pull-to-refresh is disabled, so the list changes only through
 * these calls.
 */
package com.raldevan.quavolia.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldevan.quavolia.network.entity.WatchHistoryItem;
import com.raldevan.quavolia.network.entity.WatchHistoryListWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.adapter.WatchHistoryListAdapter;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.HistoryComparator;
import com.drabevik.quavolia.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WatchHistoryListActivity extends BaseActivity {
	private static final int PAGE_COUNT = 20;

	public static final String ARG_UID = "ARG_UID";

	private NavigationBar mNavBar;
	private PullToRefreshListView mListView;
	private WatchHistoryListAdapter mAdapter;
	private View mNoContentView;
	private TextView mNoContentDescView;
	private TextView mNoContentRefreshView;

	private ProgressDialog mProgressDialog;

	private RequestQueue mRequestQueue;

	private int type;
	private String mUid;

	public void onClick(View v) {
		if (v == mNoContentView) {
		}
	}

	public void getIntents() {
		mUid = getIntent().getStringExtra(ARG_UID);
	}

	public void findViews() {
		setContentView(R.layout.activity_watch_history_list);

		mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
		mListView = (PullToRefreshListView) findViewById(R.id.watch_history_list_post_list);
		mNoContentView = findViewById(R.id.watch_history_post_no_content);
		mNoContentDescView = (TextView) mNoContentView
				.findViewById(R.id.no_content_description);
		mNoContentRefreshView = (TextView) mNoContentView
				.findViewById(R.id.no_content_refresh);

		// Taps on the empty-state view are routed to onClick.
		mNoContentView.setOnClickListener(this);
	}

	public void initWindow() {
		mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
		mNavBar.setTitle("观看历史");
		mNavBar.setRightText("清空");
		mNavBar.setLeftImage(R.drawable.nav_back);
		mNavBar.setListener(new NavigationBar.NavigationListener() {

			@Override
			public void onButtonClick(int button) {
				// Button 1 goes back; any other button, such as the right text set above, asks for
				// confirmation before clearing.
				if (button == 1) {
					finish();
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
				} else {
					UiUtils.DialogEnquire(WatchHistoryListActivity.this,
							"确定要清空观看历史吗？", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									clearHistory();
								}
							});
				}
			}
		});

		// Needs mListView, mNoContentView and mNoContentDescView from findViews, so findViews must
		// have run first.
		updateHistory();
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The listener is set on the inner ListView, so getItemAtPosition already accounts for the
		// pull-to-refresh header and needs no manual offset.
		mListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						WatchHistoryItem item = (WatchHistoryItem) parent
								.getItemAtPosition(position);
						Intent intent = new Intent(
								WatchHistoryListActivity.this,
								CourseDetailActivity.class);
						intent.putExtra("ARG_ID",
								item.getId());
						intent.putExtra("ARG_IMG",
								item.getImg());
						intent.putExtra("ARG_TITLE",
								item.getName());
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_left_out);
					}
				});
		// Hides the refresh text inside the empty-state view.
		mNoContentRefreshView.setVisibility(View.GONE);
	}

	/**
	 * Builds one item per stored entry, using the key as id and a comma-split value. For example,
	 * "Intro,120,cover.png,30" gives name Intro, time 120, img cover.png and startTime 30. Fewer
	 * than four fields throws ArrayIndexOutOfBoundsException, a non-numeric time throws
	 * NumberFormatException, and a comma inside the name shifts every later field.
	 */
	private List<WatchHistoryItem> getHistory() {
		List<WatchHistoryItem> list = new ArrayList<WatchHistoryItem>();
		SharedPreferences sp = getSharedPreferences("VIDEO_PLAY_HISTORY", 0);
		// The cast assumes every stored value is a String; any other value type fails with
		// ClassCastException when read below.
		Map<String, String> map = (Map<String, String>) sp.getAll();
		Set<String> keysSet = map.keySet();
		Iterator<String> iterator = keysSet.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = map.get(key);
			WatchHistoryItem item = new WatchHistoryItem();
			// stored as "name,time,img,startTime", keyed by id
			String[] splitStr = value.split(",");
			item.setId(key);
			item.setName(splitStr[0]);
			item.setTime(Long.valueOf(splitStr[1]));
			item.setImg(splitStr[2]);
			item.setStartTime(Long.valueOf(splitStr[3]));
			list.add(item);
		}

		HistoryComparator comparator = new HistoryComparator();
		// The displayed order comes from HistoryComparator; the map's iteration order is not used.
		Collections.sort(list, comparator);

		return list;
	}

	private void clearHistory() {
		SharedPreferences sp = getSharedPreferences("VIDEO_PLAY_HISTORY", 0);
		SharedPreferences.Editor editor = sp.edit();
		// commit writes synchronously, so the getHistory call inside updateHistory already sees an
		// empty file.
		editor.clear().commit();
		updateHistory();
	}

	private void updateHistory() {
		// A fresh adapter is built on every call instead of updating the existing one, so the list
		// always matches the preferences file.
		mAdapter = new WatchHistoryListAdapter(this, getHistory());
		mListView.setAdapter(mAdapter);
		if (mAdapter.getCount() == 0) {
			mNoContentView.setVisibility(View.VISIBLE);
			mNoContentDescView.setText("暂无播放历史");
			mListView.setVisibility(View.GONE);
			// Hides the clear button once nothing is stored; the non-empty branch does not show it
			// again.
			mNavBar.setHideRightButton();
		} else {
			mNoContentView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	private void requestWatchHistoryList(int page, int count, String uid) {
		mProgressDialog = UiUtils.DialogSystemLoading(this);

		mRequestQueue = Volley.newRequestQueue(this);

		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("session_id", DataManager.getInstance().getMemberEntity()
				.getSession_id());
		params.put("uid", uid);
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(count));

		List<WatchHistoryItem> watchHistoryList = new ArrayList<WatchHistoryItem>();
		WatchHistoryItem watchHistoryItem1 = new WatchHistoryItem();
		watchHistoryItem1.setName("抠图");
		watchHistoryList.add(watchHistoryItem1);
		WatchHistoryItem watchHistoryItem2 = new WatchHistoryItem();
		watchHistoryItem2.setName("PS");
		watchHistoryList.add(watchHistoryItem2);
		WatchHistoryItem watchHistoryItem3 = new WatchHistoryItem();
		watchHistoryItem3.setName("Max3D");
		watchHistoryList.add(watchHistoryItem3);
		mAdapter.setList(watchHistoryList);
		mAdapter.notifyDataSetChanged();
		final GsonRequest<WatchHistoryListWrapper> request = new GsonRequest<WatchHistoryListWrapper>(
				Request.Method.POST, "https://www.app.example/api.php?s=/user/fans",
				WatchHistoryListWrapper.class,
				new Response.Listener<WatchHistoryListWrapper>() {
					@Override
					public void onResponse(WatchHistoryListWrapper response) {
						mProgressDialog.dismiss();
						if (response != null) {
							if (response.getTotalCount() != 0) {
								mAdapter.setList(response.getWatchHistoryItem());
								mAdapter.notifyDataSetChanged();
							} else {
								mListView.setVisibility(View.GONE);
								mNoContentView.setVisibility(View.VISIBLE);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressDialog.dismiss();
					}
				}, this) {
			@Override
			protected Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {

				return params;
			}
		};

		mRequestQueue.add(request);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the same slide animation as the nav bar's back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		}
		return false;
	}

}
