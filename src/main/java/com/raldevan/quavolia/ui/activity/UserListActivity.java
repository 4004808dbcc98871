/*
 * Shows a list of users who follow, or are followed by, either a user given in the intent or the
 * logged-in member, chosen by the ARG_TYPE extra. getIntents and findViews must run before
 * initWindow, which reads the type and uid and the located views, then sets up the list and
 * requests page 1. Both request methods share one lazily created Volley queue. On a reply they
 * replace the adapter's list and switch between the list and the no-content view. Tapping the
 * no-content view retries page 1, and onDestroy stops the queue.
 */
package com.raldevan.quavolia.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldevan.quavolia.network.entity.FollowListWrapper;
import com.raldevan.quavolia.network.entity.User;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.adapter.UserListAdapter;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class UserListActivity extends BaseActivity {
	/**
	 * Intent extra keys read in getIntents; the item click handler reuses the same key strings for
	 * UserInfoActivity.
	 */
	public static final String ARG_TYPE = "ARG_TYPE";
	public static final String ARG_UID = "ARG_UID";

	/**
	 * FANS and FOLLOWING list the user passed in ARG_UID; the MY_ variants use the logged-in
	 * member's uid instead.
	 */
	public static final int TYPE_FANS = 1;
	public static final int TYPE_FOLLOWING = 2;
	public static final int TYPE_MY_FANS = 3;
	public static final int TYPE_MY_FOLLOWING = 4;

	/**
	 * Page size sent as "count"; every call in this class asks for page 1 only.
	 */
	public static final int PAGE_COUNT = 20;

	private NavigationBar mNavBar;
	private PullToRefreshListView mListView;
	private SwingRightInAnimationAdapter mSwingAnimationAdapter;
	private UserListAdapter mAdapter;
	private View mNoContentView;

	/**
	 * Created on the first request and shared by both request methods; stays null if no request
	 * was made.
	 */
	private RequestQueue mRequestQueue;

	/**
	 * 0 when ARG_TYPE is missing, which matches no case, so no title is set and no request is
	 * sent.
	 */
	private int type;
	private String mUid;

	/**
	 * Retry handler for the empty-state view. It repeats the same type-to-request dispatch as
	 * initWindow, always from page 1.
	 */
	public void onClick(View v) {
		if (v == mNoContentView) {
			switch (type) {
			case TYPE_FANS:
				requestFansList(1, PAGE_COUNT, mUid);
				break;
			case TYPE_FOLLOWING:
				requestFollowList(1, PAGE_COUNT, mUid);
				break;
			case TYPE_MY_FANS:
				requestFansList(1, PAGE_COUNT);
				break;
			case TYPE_MY_FOLLOWING:
				requestFollowList(1, PAGE_COUNT);
				break;
			}
		}
	}

	public void getIntents() {
		mUid = getIntent().getStringExtra(ARG_UID);
		type = getIntent().getIntExtra(ARG_TYPE, 0);
	}

	public void findViews() {
		setContentView(R.layout.activity_user_list);

		mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
		mListView = (PullToRefreshListView) findViewById(R.id.user_list_post_list);
		mNoContentView = findViewById(R.id.user_list_post_no_content);

		// Routes taps on the empty-state view to onClick, which is the only way to reload after an
		// error or an empty result.
		mNoContentView.setOnClickListener(this);
	}

	public void initWindow() {
		if (type == TYPE_FANS) {
			mNavBar.setTitle(getString(R.string.user_list_title_fans));
		} else if (type == TYPE_FOLLOWING) {
			mNavBar.setTitle(getString(R.string.user_list_title_following));
		} else if (type == TYPE_MY_FANS) {
			mNavBar.setTitle(getString(R.string.user_list_title_my_fans));
		} else if (type == TYPE_MY_FOLLOWING) {
			mNavBar.setTitle(getString(R.string.user_list_title_my_following));
		}
		mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
		mNavBar.setLeftImage(R.drawable.nav_back);
		mNavBar.setListener(new NavigationBar.NavigationListener() {

			@Override
			public void onButtonClick(int button) {
				// Button 1 is treated as back and closes with the reverse slide animation.
				if (button == 1) {
					finish();
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
				}
			}
		});

		// The adapter also receives type and uid, so it must be built after getIntents.
		mAdapter = new UserListAdapter(this, type, mUid);

		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The animation adapter wraps the user adapter and needs the inner ListView to animate
		// rows as they appear.
		mSwingAnimationAdapter = new SwingRightInAnimationAdapter(mAdapter);
		mSwingAnimationAdapter.setListView(mListView.getRefreshableView());
		mListView.setAdapter(mSwingAnimationAdapter);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// getList stays null until the first successful non-empty response, so taps before
				// then are ignored.
				if (mAdapter.getList() != null) {
					// position is shifted by one for the pull-to-refresh header
					User user = (User) mAdapter.getList().get(position - 1);
					Intent intent = new Intent(UserListActivity.this,
							UserInfoActivity.class);
					// The tapped user's group is passed as the target's type extra.
					intent.putExtra("ARG_TYPE", user.getInfo()
							.getGroup());
					intent.putExtra("ARG_UID", user.getUid());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
				}
			}
		});
        // Clears any pending refresh state, then shows the spinner; the response or error callback
        // ends it with onRefreshComplete.
        mListView.onRefreshComplete();
		mListView.setRefreshing(true);
		if (type == TYPE_FANS) {
			requestFansList(1, UserListActivity.PAGE_COUNT, mUid);
		} else if (type == TYPE_FOLLOWING) {
			requestFollowList(1, UserListActivity.PAGE_COUNT, mUid);
		} else if (type == TYPE_MY_FANS) {
			requestFansList(1, UserListActivity.PAGE_COUNT);
		} else if (type == TYPE_MY_FOLLOWING) {
			requestFollowList(1, UserListActivity.PAGE_COUNT);
		}
	}

	/**
	 * Sends a POST form with uid, page and count, adding session_id only when a member is logged
	 * in.
	 */
	public void requestFollowList(int page, int count, String uid) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}

		final HashMap<String, String> params = new HashMap<String, String>();
		if (DataManager.getInstance().isLoggedIn()) {
			params.put("session_id", DataManager.getInstance().getMemberEntity()
					.getSession_id());
		}
		params.put("uid", uid);
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(count));

		final GsonRequest<FollowListWrapper> request = new GsonRequest<FollowListWrapper>(
				Request.Method.POST,
				"https://www.app.example/api.php?s=/user/following",
				FollowListWrapper.class,
				new Response.Listener<FollowListWrapper>() {
					@Override
					public void onResponse(FollowListWrapper response) {

						if (response != null) {
							Logger.logInfo(response.getMessage());
							// A non-zero total replaces the whole adapter list rather than
							// appending. A zero total shows the empty state, and a null response
							// leaves visibility unchanged but still stops the spinner.
							if (response.getTotalCount() != 0) {
										mAdapter.setList(response
												.getUserList());
										mAdapter.notifyDataSetChanged();
										mNoContentView.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
							} else {
								mListView.setVisibility(View.GONE);
								mNoContentView.setVisibility(View.VISIBLE);
							}
						}
						mListView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On any network or parse error the empty-state view is shown so the user
						// can tap to retry.
						mListView.onRefreshComplete();
						mListView.setVisibility(View.GONE);
						mNoContentView.setVisibility(View.VISIBLE);
					}
				}, this) {
			// Volley calls getParams to build the form body; it returns the map filled in above.
			@Override
			protected Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {

				return params;
			}
		};

		mRequestQueue.add(request);
	}

	/**
	 * Used for TYPE_MY_FOLLOWING; needs a member entity in DataManager to read its uid.
	 */
	public void requestFollowList(int page, int count) {
		requestFollowList(page, count, DataManager.getInstance().getMemberEntity()
				.getUid());
	}

	/**
	 * Mirrors requestFollowList with a different endpoint; the only other difference is that it
	 * does not log the response message.
	 */
	public void requestFansList(int page, int count, String uid) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}

		final HashMap<String, String> params = new HashMap<String, String>();
		if (DataManager.getInstance().isLoggedIn()) {
			params.put("session_id", DataManager.getInstance().getMemberEntity()
					.getSession_id());
		}
		params.put("uid", uid);
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(count));

		final GsonRequest<FollowListWrapper> request = new GsonRequest<FollowListWrapper>(
				Request.Method.POST, "https://www.app.example/api.php?s=/user/fans",
				FollowListWrapper.class,
				new Response.Listener<FollowListWrapper>() {
					@Override
					public void onResponse(FollowListWrapper response) {
						if (response != null) {
							if (response.getTotalCount() != 0) {
										mAdapter.setList(response
												.getUserList());
										mAdapter.notifyDataSetChanged();
										mNoContentView.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
							} else {
								mListView.setVisibility(View.GONE);
								mNoContentView.setVisibility(View.VISIBLE);
							}
						}
						mListView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.onRefreshComplete();
						mListView.setVisibility(View.GONE);
						mNoContentView.setVisibility(View.VISIBLE);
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

	/**
	 * Used for TYPE_MY_FANS; like the follow overload, it reads the uid from the current member
	 * entity.
	 */
	public void requestFansList(int page, int count) {
		requestFansList(page, count, DataManager.getInstance().getMemberEntity()
				.getUid());
	}

	@Override
	protected void onDestroy() {
		// The queue exists only if a request was made, so the null check covers an activity closed
		// before any request.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gets the same finish and slide animation as the nav bar's back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		}
		return false;
	}

}
