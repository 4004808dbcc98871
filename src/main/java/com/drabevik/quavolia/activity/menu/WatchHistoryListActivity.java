/*
 * Shows the video play history that is kept on the device in the "VIDEO_PLAY_HISTORY" preferences
 * file, one entry per course. updateHistory drives each refresh: getHistory parses every stored
 * entry and sorts it, setList copies the result into mHistoryList, and a new adapter on that list
 * is set on the view, which then switches between the list and the empty view. The clear button
 * asks for confirmation, then wipes the file and runs updateHistory again. Tapping a row opens the
 * course detail screen. findViews must run before initWindow, because initWindow uses the views it
 * looks up.
 */
package com.drabevik.quavolia.activity.menu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.adapter.WatchHistoryListAdapter;
import com.drabevik.quavolia.network.entity.WatchHistoryItem;
import com.drabevik.quavolia.network.entity.WatchHistoryListWrapper;
import com.quavolia.model.entity.WatchHistory;
import com.quavolia.model.utils.GsonRequest;
import com.drabevik.quavolia.utils.DataManager;
import com.drabevik.quavolia.utils.HistoryComparator;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WatchHistoryListActivity extends BaseActivity {

	/**
	 * Key of the intent extra that getIntents copies into mUid.
	 */
	public static final String ARG_UID = "ARG_UID";
	
	private static final int PAGE_COUNT = 20;

	private NavigationBar mNavBar;
	private PullToRefreshListView mListView;
	private View mNoContentView;
	private TextView mNoContentDescView;
	private TextView mNoContentRefreshView;

	private ProgressDialog mProgressDialog;
	private WatchHistoryListAdapter mAdapter;
	/**
	 * The only history list on this screen: setList clears and refills this same instance, so each
	 * adapter built in updateHistory wraps it.
	 */
	private List<WatchHistory> mHistoryList = new ArrayList<WatchHistory>();

	private String mUid;
	private RequestQueue mRequestQueue;

	private int type;
	
	@Override
	public void onClick(View v) {
		if (v == mNoContentView) {

		}
	}

	@Override
	public void getIntents() {
		mUid = getIntent().getStringExtra(ARG_UID);
	}

	@Override
	public void findViews() {
		setContentView(R.layout.activity_watch_history_list);

		mNavBar = (NavigationBar) this.findViewById(R.id.navigation_bar);
		mListView = (PullToRefreshListView) this
				.findViewById(R.id.watch_history_list_post_list);

		mNoContentView = findViewById(R.id.watch_history_post_no_content);
		mNoContentDescView = (TextView) mNoContentView
				.findViewById(R.id.no_content_description);
		mNoContentRefreshView = (TextView) mNoContentView
				.findViewById(R.id.no_content_refresh);

		mNoContentView.setOnClickListener(this);
	}

	@Override
	public void initWindow() {
		// Looks up the same navigation bar view that findViews already stored.
		mNavBar = (NavigationBar)this.findViewById(R.id.navigation_bar);
		
		mNavBar.setTitle("观看历史");
		mNavBar.setRightText("清空");
		mNavBar.setLeftImage(R.drawable.nav_back);

		mNavBar.setListener(new NavigationBar.NavigationListener() {

			@Override
			public void onButtonClick(int button) {
				// Button 1 closes the screen with the back slide animation; any other button id is
				// handled as the clear button.
				if (button == 1)
				{
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				}
				else
				{
					UiUtils.DialogEnquire(WatchHistoryListActivity.this, "确定要清空观看历史吗？", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Runs only after the user confirms in the dialog.
							clearHistory();
						}
					});
				}
			}
		});

		updateHistory();

		// Pull-to-refresh is off; the rows change only when updateHistory runs.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row's object is the WatchHistory built by setList, so its course id,
						// image and name go to CourseDetailActivity as string extras.
						WatchHistory item = (WatchHistory)parent.getItemAtPosition(position);
						Intent intent = new Intent(WatchHistoryListActivity.this, CourseDetailActivity.class);
						intent.putExtra("ARG_ID", item.getCourseId() + "");
						intent.putExtra("ARG_IMG", item.getImg());
						intent.putExtra("ARG_TITLE", item.getCourseName());
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					}

				});

		// The empty view's refresh link stays hidden, because local history has nothing to fetch
		// again.
		mNoContentRefreshView.setVisibility(View.GONE);
	}
	
	private List<WatchHistoryItem> getHistory()
	{
		List<WatchHistoryItem> list = new ArrayList<WatchHistoryItem>();
		// getAll returns every key of the file; each key is a course id and each value is one
		// encoded entry.
		SharedPreferences sp = getSharedPreferences("VIDEO_PLAY_HISTORY", MODE_PRIVATE);
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>)sp.getAll();
		Set<String> keysSet = map.keySet();

		for (Iterator<String> it = keysSet.iterator(); it.hasNext();)
		{
			String key = it.next();
			String value = map.get(key);

			// Stored value format: name,time,img,startTime. The name and the image address may
			// hold commas themselves, so the two numbers mark where the fields are.
			WatchHistoryItem item = new WatchHistoryItem();
			// The lazy first group ends the name at the first comma that is followed by digits and
			// another comma, and the greedy third group runs to the last comma before the final
			// digits. For example, "Intro, part 1,120,a,b.jpg,45" gives name "Intro, part 1", time
			// 120, img "a,b.jpg" and startTime 45.
			Matcher splitStr = Pattern.compile("(.*?),(\\d+),(.*),(\\d+)").matcher(value);
			// matches() must be called before group(); its result is not tested, so the reads
			// below rely on each stored value fitting the pattern.
			splitStr.matches();
			item.setId(key);
			item.setName(splitStr.group(1));
			item.setTime(Long.valueOf(splitStr.group(2)));
			item.setImg(splitStr.group(3));
			item.setStartTime(Long.valueOf(splitStr.group(4)));
			list.add(item);
		}
		
		// getAll gives the entries in no set order, so the list is sorted here into the order
		// HistoryComparator defines.
		Collections.sort(list, new HistoryComparator());
		
		return list;
	}
	
	private void clearHistory()
	{
		SharedPreferences sp = getSharedPreferences("VIDEO_PLAY_HISTORY",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// commit writes before it returns, so the updateHistory call that follows reads an empty
		// file and shows the empty view.
		editor.clear().commit();
		
		updateHistory();
	}
	
	private void updateHistory()
	{
		// Rebuilds from storage each time: the stored entries are parsed again, and a fresh
		// adapter replaces the old one.
		setList(getHistory());
		mAdapter = new WatchHistoryListAdapter(this, mHistoryList);
		mListView.setAdapter(mAdapter);
		
		// With no entries, the empty message shows and the clear button is hidden, since there is
		// nothing left to clear.
		if (mAdapter.getCount() == 0)
		{
			mNoContentView.setVisibility(View.VISIBLE);
			mNoContentDescView.setText("暂无播放历史");
			mListView.setVisibility(View.GONE);
			mNavBar.setHideRightButton();
		}
		else
		{
			mNoContentView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * WatchHistoryListAdapter shows WatchHistory rows and keeps the list it is given, so the rows
	 * are refilled in place. The stored key of an item is its course id.
	 */
	private void setList(List<WatchHistoryItem> items) {
		// Clearing first keeps rows from an earlier load from being shown twice.
		mHistoryList.clear();
		for (WatchHistoryItem item : items) {
			WatchHistory history = new WatchHistory();
			if (item.getId() != null) {
				// Integer.parseInt throws NumberFormatException for a key that is not a decimal
				// int, so each stored key must be numeric. A null id leaves courseId unset.
				history.setCourseId(Integer.parseInt(item.getId()));
			}
			history.setCourseName(item.getName());
			history.setImg(item.getImg());
			history.setTime(item.getTime());
			mHistoryList.add(history);
		}
	}

	private void requestWatchHistoryList(int page, int count, String uid) {

		mProgressDialog = UiUtils.DialogSystemLoading(this);

		mRequestQueue = Volley.newRequestQueue(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("session_id", DataManager.getInstance().getMemberEntity()
				.getSession_id());
		params.put("uid", uid);
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(count));

		List<WatchHistoryItem> watchHistoryList = new ArrayList<WatchHistoryItem>();
		WatchHistoryItem item = new WatchHistoryItem();
		item.setName("抠图");
		watchHistoryList.add(item);

		item = new WatchHistoryItem();
		item.setName("PS");
		watchHistoryList.add(item);

		item = new WatchHistoryItem();
		item.setName("Max3D");
		watchHistoryList.add(item);
		setList(watchHistoryList);
		mAdapter.notifyDataSetChanged();

		GsonRequest<WatchHistoryListWrapper> request = new GsonRequest<WatchHistoryListWrapper>(
				Request.Method.POST, "https://api.host.example/api.php?s=/user/fans",
				WatchHistoryListWrapper.class,
				new Response.Listener<WatchHistoryListWrapper>() {

					@Override
					public void onResponse(WatchHistoryListWrapper response) {
						mProgressDialog.dismiss();
						if (response != null) {
							if (response.getTotalCount() != 0) {
								setList(response
										.getWatchHistoryItem());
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
				}, WatchHistoryListActivity.this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};

		mRequestQueue.add(request);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen with the same slide animation as the navigation bar's
		// back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		}

		return false;
	}
}
