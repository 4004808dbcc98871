/*
 * Shows the messages of the member held by DataManager in a pull-to-refresh list, split into three
 * kinds, each bound to a radio button and sent to the server as the "types" value. The starting
 * kind comes from the "tag" extra. During setup the matching button is checked, which runs its
 * listener and loads page 1. Every load goes through requestMsg: page 1 replaces the adapter
 * contents and later pages are appended. The radio, pull-down and pull-up handlers share type and
 * mCurrentPage, so each request uses the selected kind. Tapping a message opens its post.
 */
package com.raldevan.quavolia.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldevan.quavolia.network.entity.Message;
import com.raldevan.quavolia.network.entity.MessageWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.adapter.MessageAdapter;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**我的消息界面*/
public class MsgCenterActivity extends BaseActivity{
	private NavigationBar mNavBar;
	private ImageView avatarView;
	private TextView replyTextView;
	public static final String ARG_UID = "ARG_UID";
	public static final String ARG_TYPE = "ARG_TYPE";
	private MessageAdapter mAdapter;
	private RadioGroup mRadioGroup;
	private RadioButton mAtMeRBtn;
	private RadioButton mCommentRBtn;
	private RadioButton mPraiseRBtn;
	/**
	 * Nothing in this class adds to this list, so the radio handlers pass it to the adapter to
	 * blank the list while the new kind loads.
	 */
	private List<Message> message=new ArrayList<Message>();
	private PullToRefreshListView mListView;
	private String mUid;
    private RequestQueue mRequestQueue;
    private ProgressDialog mProgressDialog;
	private String type;
	/**
	 * These values are sent as the "types" parameter, and TYPE_ASK_U is the default when no "tag"
	 * extra is given.
	 */
	private static final String TYPE_ASK_U = "ask_you";
	private static final String TYPE_REPLY = "reply_post";
	private static final String TYPE_SUPPORT = "support_post";
	
	/**
	 * This is the 1-based page of the current kind. Pull-down and tab changes reset it to 1, and
	 * pull-up raises it by one before the request.
	 */
	private int mCurrentPage = 1;
	
	private static final int PAGE_COUNT = 10;
	
	//动画listview
	private SwingRightInAnimationAdapter mSwingAnimationAdapter;
	private View mNoContentView;
	
	@Override
	public void onClick(View v) {
		if(v == mNoContentView){
		}
	}
	@Override
	public void getIntents() {
		// Any other non-null tag checks no button in initWindow and is sent to the server
		// unchanged.
		type = getIntent().getStringExtra("tag");
		if(type == null)
			type = TYPE_ASK_U;
	}
	@Override
	public void findViews() {
		setContentView(R.layout.activity_msg_center);
		mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
		mAtMeRBtn = (RadioButton) findViewById(R.id.msg_center_at_me);
		mCommentRBtn = (RadioButton) findViewById(R.id.msg_center_comments);
		mPraiseRBtn = (RadioButton) findViewById(R.id.msg_center_praise);
		mRadioGroup = (RadioGroup) findViewById(R.id.msg_radiogroup);
		mListView = (PullToRefreshListView) findViewById(R.id.msg_center_listView);
	}
	@Override
	public void initWindow() {
		mAdapter = new MessageAdapter(MsgCenterActivity.this);
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage = 1;
                requestMsg(type, mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// Example: with pages 1 and 2 shown, a pull-up sets mCurrentPage to 3 and requests
            	// page 3 with count 10. The result is appended because page is not 1.
            	mCurrentPage++;
            	requestMsg(type, mCurrentPage);
            }

        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The post id is nested under detail info and post info. If any level is null, a
            	// toast is shown instead of opening the post.
            	Message item = (Message) parent.getItemAtPosition(position);
                if(item.getDetailInfo() != null && item.getDetailInfo().getPostInfo() != null 
                		&& item.getDetailInfo().getPostInfo().getPost_id() != null){
                	Intent mIntent = new Intent(MsgCenterActivity.this, ForumDetailActivity.class);
            		mIntent.putExtra("POSTID", item.getDetailInfo().getPostInfo().getPost_id());
            		startActivity(mIntent);
            		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }else{
                	UiUtils.ToastShort(MsgCenterActivity.this, "获取帖子信息失败");
                }
            }
        });
        
        mNavBar.setTitle("我的消息");
		mNavBar.setLeftBack();
		mNavBar.setListener(new NavigationBar.NavigationListener() {
			@Override
			public void onButtonClick(int button) {
				if (button == 1) {
					finish();
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
				}
			}
		});
        mAtMeRBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// RadioGroup also calls this with false for the button being unchecked, so only
				// the newly checked button reloads.
				if(isChecked == true){
					mCurrentPage = 1;
					type = TYPE_ASK_U;
					mAdapter.setList(message);
					requestMsg(type, mCurrentPage);
				}
			}
		});
        mCommentRBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked == true){
					mCurrentPage = 1;
					type = TYPE_REPLY;
					mAdapter.setList(message);
					requestMsg(type, mCurrentPage);
				}
			}
		});
        mPraiseRBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked == true){
					mCurrentPage = 1;
					type = TYPE_SUPPORT;
					mAdapter.setList(message);
					requestMsg(type, mCurrentPage);
				}
			}
		});
        
        // RadioGroup.check calls no listener when the id is already checked, so the id is compared
        // before and after. If it changed, the listener has already sent the first request. If
        // not, because the button was checked in the layout or type matched no kind, the request
        // is sent here.
        int checkedBefore = mRadioGroup.getCheckedRadioButtonId();
        if(TYPE_REPLY.equals(type)){
        	mRadioGroup.check(R.id.msg_center_comments);
        }else if(TYPE_ASK_U.equals(type)){
        	mRadioGroup.check(R.id.msg_center_at_me);
        }else if(TYPE_SUPPORT.equals(type)){
        	mRadioGroup.check(R.id.msg_center_praise);
        }
        
		if(mRadioGroup.getCheckedRadioButtonId() == checkedBefore)
			requestMsg(type, mCurrentPage);
	}
	
	/**
	 * Each call shows a new loading dialog, creates the Volley queue on first use and posts the
	 * form fields. The page argument is final so the response callback can choose between
	 * replacing and appending. A null response or message list leaves the adapter unchanged.
	 */
	private void requestMsg(String type, final int page) {
    	mProgressDialog = UiUtils.DialogSystemLoading(this);
		if(mRequestQueue == null)
			mRequestQueue = Volley.newRequestQueue(MsgCenterActivity.this);
		final String str = "https://www.service.example/api.php?s=/user/getMessageList";
		final HashMap<String, String> params = new HashMap<String, String>();
		// This needs a member entity in DataManager.
		params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());// 一个用来获取的session_id
		params.put("types", type);// 消息类型
		params.put("page", page+"");// 页码
		params.put("count", PAGE_COUNT+"");//每页数量

		GsonRequest<MessageWrapper> request = new GsonRequest<MessageWrapper>(
				Request.Method.POST, str, MessageWrapper.class,
				new Response.Listener<MessageWrapper>() {
					@Override
					public void onResponse(MessageWrapper response) {
						mProgressDialog.dismiss();
						Logger.logError("response : " + response);
						if(response != null)
							System.out.println(response.getMessage() + "vvvvvvvvvvvvvvvvvvvvvvvvvv");
						if(response != null && response.getMessage_list() != null){
							Logger.logError("1:"+response.getMessage_list());
							if(page == 1){
								mAdapter.setList(response.getMessage_list());
								mAdapter.notifyDataSetChanged();
							}else{
								mAdapter.addToList(response.getMessage_list());
								mAdapter.notifyDataSetChanged();
							}
						}
						// This runs for every reply, with or without data, so the pull indicator
						// stops. The error callback does the same.
						mListView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.logError("ERROR" + error.getMessage());
						mProgressDialog.dismiss();
						mListView.onRefreshComplete();
					}
				}, this) {
			// Volley calls getParams to build the POST body from the captured map.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				return params;
			}
		};
		mRequestQueue.add(request);
    }
	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers once the activity is destroyed.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same animation as the navigation bar button. False is
		// returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
		} 
		return false;
	}
}
