/*
 * Shows a paged list of a user's forum posts: another user's when the intent carries a uid,
 * otherwise the signed-in user's own posts. requestAnswerList posts the page number, page size and
 * optional uid and session id to the forum list endpoint. Pulling down reloads page 1 and replaces
 * forumList; pulling up asks for the next page and appends to it. mCurrentPage is moved back when
 * a later page fails or comes back empty. Tapping a row opens the post's detail screen, but only
 * for a logged-in user.
 */
package com.drabevik.quavolia.activity.user;

import android.content.Intent;
import android.text.TextUtils;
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
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.activity.forum.ForumDetailActivity;
import com.drabevik.quavolia.adapter.ForumListAdapter;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.ForumUserPostsWrapper;
import com.quavolia.model.utils.GsonRequest;
import com.drabevik.quavolia.utils.DataManager;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerListActivity extends BaseActivity
{

	public static final String ARG_UID = "ARG_UID";

	/**
	 * Sent as the count parameter, so each page asks for up to 10 posts.
	 */
	private static final int PAGE_COUNT = 10;
	private String mUid;

	private NavigationBar mNavBar;
	private PullToRefreshListView mListView;
	private ForumListAdapter mAdapter;
	private View mNoContentView;
	/**
	 * Rows from all pages loaded so far; the adapter is handed this same list.
	 */
	private List<ForumItem> forumList = new ArrayList<ForumItem>();

	/**
	 * Number of the last page requested, starting at 1.
	 */
	private int mCurrentPage;

	private RequestQueue mRequestQueue;

	@Override
	public void onClick(View v)
	{
	}

	@Override
	public void getIntents()
	{
		mUid = getIntent().getStringExtra(ARG_UID);
	}

	@Override
	public void findViews()
	{
		setContentView(R.layout.activity_reply_list);

		mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
		mListView = (PullToRefreshListView) findViewById(R.id.reply_list_list);
		mNoContentView = findViewById(R.id.no_content);
	}

	@Override
	public void initWindow()
	{
		// The queue is created before the first requestAnswerList call at the end of this method,
		// which adds to it.
		mRequestQueue = Volley.newRequestQueue(this);

		// A null uid means the user's own posts, and no uid is then sent with the request.
		if (mUid != null)
		{
			mNavBar.setTitle("TA的回答");
		}
		else
		{
			mNavBar.setTitle("我的回答");
		}
		mNavBar.setLeftBack();
		mNavBar.setListener(new NavigationBar.NavigationListener()
		{

			@Override
			public void onButtonClick(int button)
			{
				if (button == 1)
				{
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (DataManager.getInstance().isLoggedIn(AnswerListActivity.this))
				{
					// The list's first row is the pull-to-refresh header
					int i = position - 1;
					// Row 1 maps to index 0; a position past the end of forumList is ignored.
					if (forumList != null && forumList.size() > i && forumList.get(i) != null)
					{
						String mPost_id = String.valueOf(forumList.get(i).getPost_id());
						if (!TextUtils.isEmpty(mPost_id))
						{
							Intent intent = new Intent(AnswerListActivity.this, ForumDetailActivity.class);
							intent.putExtra("POSTID", String.valueOf(mPost_id));
							// Passes the poster's uid along with the post id, so getUserInfo must
							// not be null for a tapped row.
							intent.putExtra("UID", forumList.get(i).getUserInfo().getUid());
							AnswerListActivity.this.startActivity(intent);
							AnswerListActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
						}
					}
				}
			}
		});

		mAdapter = new ForumListAdapter(this, true, ForumListAdapter.TYPE_FORUM_LIST);
		// BOTH enables both gestures: pulling down refreshes and pulling up loads more.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(mAdapter);

		mListView.onRefreshComplete();
		// Shows the refreshing header while the first request below runs; either callback hides it
		// again through onRefreshComplete.
		mListView.setRefreshing(true);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Resetting to page 1 makes onResponse clear forumList before it adds rows.
				mCurrentPage = 1;
				requestAnswerList(mUid, mCurrentPage, PAGE_COUNT);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The page number goes up before the reply arrives. For example, from page 3 a
				// pull asks for page 4, and if that page is empty or fails the callbacks set it
				// back to 3, so the next pull asks for 4 again.
				mCurrentPage++;
				requestAnswerList(mUid, mCurrentPage, PAGE_COUNT);
			}
		});

		mCurrentPage = 1;
		requestAnswerList(mUid, mCurrentPage, PAGE_COUNT);
	}

	/**
	 * page is final so that the callbacks know which page they answer, even if mCurrentPage has
	 * changed meanwhile.
	 */
	private void requestAnswerList(final String uid, final int page, int count)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		if (uid != null)
		{
			params.put("uid", uid); 
		}
		// The session id is sent only for a logged-in user; the request is built either way.
		if (DataManager.getInstance().isLoggedIn())
		{
			params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
		}
		params.put("tab", "forum_in"); 
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(count));

		GsonRequest<ForumUserPostsWrapper> request = new GsonRequest<ForumUserPostsWrapper>(Request.Method.POST, "https://api.host.example/api.php?s=/Forum/userForumList",
				ForumUserPostsWrapper.class, new Response.Listener<ForumUserPostsWrapper>()
				{

					@Override
					public void onResponse(ForumUserPostsWrapper response)
					{
						// A later page that brings nothing back does not advance the page counter.
						if (page > 1 && (response == null || response.getForumList() == null || response.getForumList().isEmpty()))
						{
							mCurrentPage = page - 1;
						}
						if (response != null)
						{
							if (response.getForumList() != null)
							{
								mNoContentView.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
								// Page 1 replaces the rows; later pages are appended.
								if (page <= 1)
								{
									forumList.clear();
								}
								forumList.addAll(response.getForumList());
								mAdapter.setList(forumList); 
								mAdapter.notifyDataSetChanged();
							}
							else if (page <= 1)
							{
								// The empty view replaces the list only when page 1 has no list;
								// on later pages the rows already shown stay.
								mNoContentView.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}
						}
						// Ends the refresh animation in every case, even for a null response.
						mListView.onRefreshComplete();
					}

				}, new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError error)
					{
						// On failure the rows stay as they were, and only the page counter is
						// moved back.
						if (page > 1)
						{
							mCurrentPage = page - 1;
						}
						mListView.onRefreshComplete();
					}

				}, AnswerListActivity.this)
		{

			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				// Returns the map built above as the request's POST parameters.
				return params;
			}
		};

		mRequestQueue.add(request);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key closes the screen with the same slide animation as the navigation bar's
		// back button.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}

		return false;
	}
}
