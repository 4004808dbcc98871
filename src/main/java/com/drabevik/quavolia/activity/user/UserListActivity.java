/*
 * Shows a paged list of users, either the fans or the followings of a given uid or of the
 * logged-in member, with the integer type from the intent choosing which. getIntents reads uid and
 * type, and findViews binds the views. initWindow depends on both, since it sets the title, the
 * back button and the adapter, sends the first request, and wires pull-to-refresh, load-more and
 * item clicks. Each request posts page, count, uid and an optional session_id through a lazily
 * created Volley queue. The response replaces the adapter list on page 1 and appends to it
 * otherwise, then ends the layout's loading state. onDestroy stops the queue.
 */
package com.drabevik.quavolia.activity.user;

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
import com.haarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;
import com.lib.quavolia.hilistview.HiListLayout;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.adapter.UserListAdapter;
import com.quavolia.model.entity.FollowListWrapper;
import com.quavolia.model.entity.User;
import com.quavolia.model.utils.GsonRequest;
import com.drabevik.quavolia.utils.DataManager;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 查看用户的关注和粉丝列表, 和自己的关注和粉丝页面，拆分为一个页面展示, 根据type来区分加载的内容
 */
public class UserListActivity extends BaseActivity {

    /**
     * uid of the user whose list is shown; only TYPE_FANS and TYPE_FOLLOWING send it, while the
     * "my" types use the logged-in member's uid instead.
     */
    private String mUid;
    /**
     * Holds one of the TYPE_* values; when the extra is missing it is 0, which matches no branch,
     * so no title is set and no request is made.
     */
    private int type;
    /**
     * 1-based page shared by the refresh and load-more callbacks: loadFirstPage sets it to 1 and
     * loadNextPage increments it before requesting.
     */
    private int page = 1;
    public static final String ARG_UID = "ARG_UID";
    public static final String ARG_TYPE = "ARG_TYPE";
    /**
     * Number of users asked for per page, sent as the "count" parameter.
     */
    public static final int PAGE_COUNT = 20;
    public static final int TYPE_FANS = 1;           //看别人的粉丝页面
    /**
     * The four type constants resolve to 1, 2, 3 and 4.
     */
    public static final int TYPE_FOLLOWING = TYPE_FANS + 1;     //看别人的关注页面
    public static final int TYPE_MY_FANS = TYPE_FANS+2;       //看自己的粉丝页面
    public static final int TYPE_MY_FOLLOWING = TYPE_FANS+3;     //看自己的关注页面

    private NavigationBar mNavBar;
    private HiListLayout hiLayout;
    private ListView lv_user;
    /**
     * List model for the rows; response handlers call setList on page 1 and addList for later
     * pages.
     */
    private UserListAdapter mAdapter;
    private SwingRightInAnimationAdapter mSwingAnimationAdapter;
    /**
     * Created on the first request, shared by both request methods, and stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    public void onClick(View v) {
        // Requests page 1 again for the current type; the page field itself is not changed here.
        switch(type){
            case TYPE_FANS:
                requestFansList(1,PAGE_COUNT, mUid);
                break;
            case TYPE_FOLLOWING:
                requestFollowList(1,PAGE_COUNT, mUid);
                break;
            case TYPE_MY_FANS:
                requestFansList(1,PAGE_COUNT);
                break;
            case TYPE_MY_FOLLOWING:
                requestFollowList(1,PAGE_COUNT);
                break;

        }
    }

    @Override
    public void getIntents() {
        // getStringExtra gives null when the caller did not put ARG_UID.
        mUid = getIntent().getStringExtra(ARG_UID);
        // Falls back to 0 when ARG_TYPE is absent, which is none of the TYPE_* values.
        type = getIntent().getIntExtra(ARG_TYPE, 0);
    }

    @Override
    public void findViews() {
        // The content view must be set before the findViewById lookups below can find anything.
        setContentView(R.layout.activity_user_list);
        mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
        hiLayout = (HiListLayout) findViewById(R.id.hi_layout);
        // The ListView lives inside HiListLayout; item clicks are attached to it in initWindow.
        lv_user = hiLayout.list_view;
    }

    @Override
    public void initWindow() {
        //set title and left button
        if(type==TYPE_FANS){
            mNavBar.setTitle(getString(R.string.user_list_title_fans));
        }else if(type==TYPE_FOLLOWING){
            mNavBar.setTitle(getString(R.string.user_list_title_following));
        }else if(type==TYPE_MY_FANS) {
            mNavBar.setTitle(getString(R.string.user_list_title_my_fans));
        }else if(type==TYPE_MY_FOLLOWING){
            mNavBar.setTitle(getString(R.string.user_list_title_my_following));
        }
        mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mNavBar.setLeftImage(R.drawable.nav_back);
        mNavBar.setListener(new NavigationBar.NavigationListener() {

            @Override
            public void onButtonClick(int button) {
                // 1: left button
                if (button == 1) {
                    // Closes with the same slide-out animation used for the back key in onKeyDown.
                    finish();
                    overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                }
            }

        });

        //set adapter
        mAdapter = new UserListAdapter(UserListActivity.this, type, mUid);
        // The adapter must exist before the first request below, because the response callbacks
        // write into mAdapter.
        hiLayout.setHiAdapter(mAdapter);

        if(type== TYPE_FANS){
            // The first load uses page 1 directly; the page field is already 1 from its
            // initializer.
            requestFansList(1, PAGE_COUNT, mUid);
        }else if(type==TYPE_FOLLOWING){
            requestFollowList(1, PAGE_COUNT, mUid);
        }else if(type==TYPE_MY_FANS){
            requestFansList(1, PAGE_COUNT);
        }else if(type==TYPE_MY_FOLLOWING){
            requestFollowList(1, PAGE_COUNT);
        }

        //set listener
        hiLayout.setHiListViewListener(new HiListLayout.HiListViewListener() {
            @Override
            public void loadFirstPage() {
                // Resetting here lets the next load-more continue from page 2.
                page = 1;
                if(type==TYPE_FANS){
                    requestFansList(page, PAGE_COUNT, mUid);
                }else if(type==TYPE_FOLLOWING){
                    requestFollowList(page, PAGE_COUNT, mUid);
                }else if(type==TYPE_MY_FANS){
                    requestFansList(page, PAGE_COUNT);
                }else if(type==TYPE_MY_FOLLOWING){
                    requestFollowList(page, PAGE_COUNT);
                }
            }

            @Override
            public void loadNextPage() {
                // Advances before requesting; for example, after page 1 this asks for page 2, and
                // that response is appended through addList.
                page++;
                if(type==TYPE_FANS){
                    requestFansList(page, PAGE_COUNT, mUid);
                }else if(type==TYPE_FOLLOWING){
                    requestFollowList(page, PAGE_COUNT, mUid);
                }else if(type==TYPE_MY_FANS){
                    requestFansList(page, PAGE_COUNT);
                }else if(type==TYPE_MY_FOLLOWING){
                    requestFollowList(page, PAGE_COUNT);
                }
            }
        });

        lv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are only tapped through to a profile once the adapter has a list.
                if(mAdapter.getList()!=null){
                    // position is offset by the list header
                    User user = mAdapter.getList().get(position-1);
                    // Opens the tapped user's profile, passing the user's group as ARG_TYPE and
                    // the user's uid.
                    Intent intent = new Intent(UserListActivity.this, UserInfoActivity.class);
                    intent.putExtra("ARG_TYPE", user.getInfo().getGroup());
                    intent.putExtra("ARG_UID",user.getUid());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                }
            }
        });
        hiLayout.startRefreshing();

    }

    /***
     * 加载目标用户的关注列表
     * @param page
     * @param count
     */
    public void requestFollowList(final int page, int count, final String uid){
        // Creates the queue on first use, so requests made before this point share nothing.
        if(mRequestQueue==null) mRequestQueue = Volley.newRequestQueue(this);
        String url = "https://www.api-host.example/api.php?s=/user/following";

        Map<String, String> params = new HashMap<String, String>();
        // session_id is sent only when logged in; anonymous requests omit the key.
        if(DataManager.getInstance().isLoggedIn()){
            params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        }
        params.put("uid", uid);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));

        // POSTs the form parameters and parses the reply into a FollowListWrapper.
        GsonRequest<FollowListWrapper> request = new GsonRequest<FollowListWrapper>(Request.Method.POST, url,
                FollowListWrapper.class, new Response.Listener<FollowListWrapper>() {

            @Override
            public void onResponse(FollowListWrapper response) {
                if(response!=null){
                    Logger.logInfo(response.getMessage());
                    hiLayout.setTotalCount(response.getTotalCount());
                    // With totalCount 0 on page 1 the list is cleared to empty; with totalCount 0
                    // on page 3 the list is left as it was.
                    if(response.getTotalCount()!=0){
                        if(page==1){
                            mAdapter.setList(response.getUserList());
                        }else{
                            mAdapter.addList(response.getUserList());
                        }
                    }else if(page==1){
                        mAdapter.setList(new ArrayList());
                    }
                }
                // Called even when response is null, so the layout always leaves its loading
                // state.
                hiLayout.loadComplete();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the adapter is left unchanged and only the loading state is ended.
                hiLayout.loadComplete();
            }
        }, this) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley reads this map as the POST form body; it is the map filled above.
                return params;
            }
        };

        mRequestQueue.add(request);

    }

    /***
     * 我的关注列表
     * @param page
     * @param count
     */
    public void requestFollowList(final int page, int count){
        // Uses the member entity's uid without checking isLoggedIn, so a member entity must be
        // present when a "my" type is shown.
        requestFollowList(page, count, DataManager.getInstance().getMemberEntity().getUid());
    }

    /***
     * 加载目标用户的粉丝列表
     * @param page
     * @param count
     */
    public void requestFansList(final int page, int count, final String uid){

        // Same flow as requestFollowList against the fans endpoint, without logging the response
        // message.
        if(mRequestQueue==null) mRequestQueue = Volley.newRequestQueue(this);
        String url = "https://www.api-host.example/api.php?s=/user/fans";

        Map<String, String> params = new HashMap<String, String>();
        if(DataManager.getInstance().isLoggedIn()){
            params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        }
        params.put("uid", uid);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));

        GsonRequest<FollowListWrapper> request = new GsonRequest<FollowListWrapper>(Request.Method.POST, url,
                FollowListWrapper.class, new Response.Listener<FollowListWrapper>() {

            @Override
            public void onResponse(FollowListWrapper response) {
                if(response!=null){
                    // The total count goes to the layout first, then the list is set or appended
                    // under the same rules as the follow list.
                    hiLayout.setTotalCount(response.getTotalCount());
                    if(response.getTotalCount()!=0){
                        if(page==1){
                            mAdapter.setList(response.getUserList());
                        }else{
                            mAdapter.addList(response.getUserList());
                        }
                    }else if(page==1){
                        mAdapter.setList(new ArrayList());
                    }
                }
                // Ends the loading state whether or not a response arrived.
                hiLayout.loadComplete();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hiLayout.loadComplete();
            }
        }, this) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Supplies the captured parameters as the POST form body.
                return params;
            }
        };

        mRequestQueue.add(request);
    }

    /***
     * 我的粉丝列表
     * @param page
     * @param count
     */
    public void requestFansList(final int page, int count){
        // Resolves the logged-in member's uid, so it needs a member entity in DataManager.
        requestFansList(page, count, DataManager.getInstance().getMemberEntity().getUid());
    }

    @Override
    protected void onDestroy() {
        // The queue is still null if no request was ever made.
        if (mRequestQueue != null) {
            // Stops the queue's cache and network dispatchers before the activity goes away.
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the reverse slide; the method returns false for every key, back
        // included, and never calls super.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }
}
