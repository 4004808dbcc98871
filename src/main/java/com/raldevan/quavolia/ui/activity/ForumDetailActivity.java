/*
 * Shows one forum post and its replies in a pull-to-refresh list, loaded from the forum detail API
 * through a Volley queue into ForumDetailListAdapter. The post id from the launching intent drives
 * both the detail request and the reply layout, and a successful reply triggers a reload. Each
 * response also stores the author's uid for the adapter, plus the first image thumbnail and the
 * post text that the share button needs before it opens. Pull-down and pull-up both reload from
 * page one, and pull-up widens the slice for later loads.
 */
package com.raldevan.quavolia.ui.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldevan.quavolia.network.entity.ForumDetailListWrapper;
import com.raldevan.quavolia.network.entity.ForumItem;
import com.raldevan.quavolia.network.entity.Img;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.adapter.ForumDetailListAdapter;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.raldevan.quavolia.ui.widgets.ReplyLayout;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumDetailActivity extends BaseActivity {
	public static final String POST_ID = "post_id";
	public static final int PAGE_SIZE = 10;
	private NavigationBar mNavBar;
	private PullToRefreshListView mListView;
	private RequestQueue mRequestQueue;
	private ForumDetailListAdapter mAdapter;
	private String post_id;
	private ReplyLayout mVoiceModelLayout;
	private String mUid;
	/**
	 * Filled from the latest detail response; the share sheet opens only once both are non-null.
	 */
	private String mImgForShare,mContentForShare;
	private List<ForumItem> forumList = new ArrayList<ForumItem>();
	/**
	 * Number of items each pull refresh asks for, in either direction: it starts at 15, so the
	 * first pull-up requests 15 and leaves 20 for the next refresh, then 25, and so on.
	 */
	private int mCount=15;

	@Override
	public void onClick(View v) {



	}

	@Override
	public void getIntents() {
		// Read under the key "POSTID"; null if the launcher did not set it, and this value goes
		// into the reply layout and every detail request.
		post_id = getIntent().getStringExtra("POSTID");
		
	}

	@Override
	public void findViews() {
		setContentView(R.layout.activity_forumdetail);
		mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
		mListView = (PullToRefreshListView) findViewById(R.id.forumDetail_list);
		mAdapter = new ForumDetailListAdapter(this);
		mVoiceModelLayout = (ReplyLayout) findViewById(R.id.replyLayout);
		// Relies on getIntents having run first; otherwise the reply layout gets a null post id.
		mVoiceModelLayout.setPostId(post_id);
	}

	@Override
	public void initWindow() {
		mRequestQueue = Volley.newRequestQueue(this);

		mNavBar.setTitle("提问详情");
		mNavBar.setLeftBack();
		mNavBar.setRightButton(R.drawable.course_detail_share);
		mNavBar.setListener(new NavigationBar.NavigationListener() {

			@Override
			public void onButtonClick(int button) {
				// Button 1 is the left back button; any other index, here the right share icon,
				// takes the share branch.
				if (button == 1) {
					finish();
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
				}else{
					// A post without images never sets mImgForShare, so in that case this branch
					// keeps showing the loading toast.
					if(mImgForShare!=null&&mContentForShare!=null){
						showOneKeyShare(post_id,mImgForShare,mContentForShare);
					}else{
						UiUtils.ToastShort(ForumDetailActivity.this, "请稍后，帖子内容正在加载中...");
					}
					
				}

			}
		});
		
		mVoiceModelLayout.setOnReplySuccessListener(new ReplyLayout.OnReplySuccessListener() {
			
			@Override
			public void onReplySuccess() {
				// Reloads the first 10 items so the new reply appears in the list.
				requestForumDetailList(1, 10, false);
				
			}
		});
		
		
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(mAdapter);
		// The first load asks for page 1 with 10 items, fewer than mCount's starting 15.
		requestForumDetailList(1, 10, true);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				requestForumDetailList(1, mCount, true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				// Pull-up restarts at page 1 rather than fetching the next page, so the adapter
				// gets one larger response covering everything shown so far.
				requestForumDetailList(1, mCount, true);
				// 上拉时扩大下次加载的条数
				mCount +=5;
			}
		});
		
		/**** 语音点击事件 **********/
		
		mVoiceModelLayout.setOnItemClickListeners(new ReplyLayout.IVoiceCoallBack() {
			
			@Override
			public void onClickButton(String mPath, String mCountTime, boolean isCan) {
				
			}
		});

	}
	/**
	 * Builds the share sheet around the post's web page, derived from the post id, with the post
	 * text appended to a fixed prompt and the thumbnail attached when given.
	 */
	private void showOneKeyShare( String id , String src , String content) {
		
		String ForumUrl = "http://www.app-host.example/app.php/forum/detail/type/view/post_id/" +id;
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle("创意谷社区");
		oks.setTitleUrl(ForumUrl);
		if (content != null) {
			oks.setText("我正在使用创意谷社区提问功能，点击查看问题详情. \n"+ content);
		}
		
		oks.setUrl(ForumUrl);
		oks.setComment("我正在使用创意谷社区提问功能，点击查看问题详情.");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(ForumUrl);

		if(src != null){
			oks.setImageUrl(src);
		}
		// 启动分享GUI
		oks.show(this);
	}


	private void requestForumDetailList(final int page, final int count, final boolean isDown) {
		// Clears any refresh state still showing and then shows the indicator for this request;
		// both the response and error handlers end it again.
		mListView.onRefreshComplete();
		mListView.setRefreshing(true);
		final Map<String, String> params = new HashMap<String, String>();
		params.put("post_id", post_id);
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(count));
		// session_id is sent only for logged-in members; guests request the detail without it.
		if (DataManager.getInstance().isLoggedIn()) {
			params.put("session_id", DataManager.getInstance()
					.getMemberEntity().getSession_id());
		}
		GsonRequest<ForumDetailListWrapper> request = new GsonRequest<ForumDetailListWrapper>(
				GsonRequest.Method.POST,
				"https://www.app-host.example/api.php?s=/Forum/detail",
				ForumDetailListWrapper.class,
				new Response.Listener<ForumDetailListWrapper>() {
					@Override
					public void onResponse(ForumDetailListWrapper response) {
						// A null response skips every update, but the refresh below still ends.
						if (response != null ) {
							if(response.getPost()!=null&&response.getPost().getUserInfo()!=null){
								mUid=response.getPost().getUserInfo().getUid();
								mAdapter.setUid(mUid);
							}
							if(response.getPost()!=null&&response.getPost().getImg()!=null&&!response.getPost().getImg().isEmpty()){
								// Only the first image's thumbnail is kept for sharing.
								mImgForShare=((Img) response.getPost().getImg().get(0)).getThumb();
							}
							if(response.getPost()!=null&&response.getPost().getContent()!=null){
								mContentForShare=response.getPost().getContent();
							}
							if (isDown) {
							}
							// The uid reaches the adapter before the list is replaced and redrawn.
							mAdapter.setList(response);
							mAdapter.notifyDataSetChanged();
						}
						mListView.onRefreshComplete();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.onRefreshComplete();
					}
				}, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

		};
		mRequestQueue.add(request);
	}
	
	/**软件盘的打开操作*/
	public void showKeyboard(){
		// Flag 0 asks for no special show mode; the target is the view returned by the reply
		// layout's g().
		InputMethodManager  inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mVoiceModelLayout.g(), 0); 
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the reverse slide animation; false is returned for every key, back
		// included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		}
		return false;
	}
}
