/*
 * Shows a pageable, searchable list of users from one of two groups, chosen by the boolean
 * "AuthenticationType" extra, and opens a user's profile on tap. findViews must run before
 * initWindow. initWindow wires the search box, tab group and pull-to-refresh list, then fires the
 * first request. Each trigger (search, tab change, pull down, pull up, retry) sets mCurrentPage
 * and calls requestFindUser. That method posts the shared state (keywords, page, group, tab) and,
 * on reply, replaces the list for page 1 or appends to it for later pages. isSearched tracks
 * whether the search box has replaced the title bar, and back presses undo that before leaving.
 */
package com.raldevan.quavolia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.quavolia.model.utils.ApiUtils;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldevan.quavolia.network.entity.User;
import com.raldevan.quavolia.network.entity.UserListEntityWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.adapter.AuthenticationListAdapter;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Number of users asked for per page, sent as the "count" parameter.
     */
    public final static int PAGE_SIZE = 10;
    /**
     * Group ids sent as "group" and passed to UserInfoActivity as ARG_TYPE: the designer group is
     * used when mType is false, the lecturer group when it is true.
     */
    public final static int GROUP_DESIGNER = 5;
    public final static int GROUP_LECTURER = 6;
    private AuthenticationListAdapter mAuthenticationListAdapter;
    /**
     * Backing list handed to the adapter; requestFindUser clears it for page 1 and appends to it
     * for later pages.
     */
    private List<User> list = new ArrayList<User>();
    private ImageButton mBackImageButton;
    private PullToRefreshListView mUserListView;
    private RequestQueue mRequestQueue;
    private TextView mNoContentDescView;
    private TextView mNoContentRefreshView;
    private View mNoContentView;
    /**
     * Last submitted search text, or null when there is none, in which case the "keywords"
     * parameter is left out of the request.
     */
    private String mCurrentKeywords;
    private String mCurrentTab;
    /**
     * 1-based page index sent as "page"; every fresh load resets it to 1 and only pull-up
     * increments it.
     */
    private int mCurrentPage;
    private int mCurrentGroup;
    /**
     * True for lecturers, false for designers; defaults to true when the extra is absent.
     */
    private boolean mType;
    private TextView mTitleTextView;
    private EditText mSearchEditText;
    private ImageView mScreeningImageView;
    private RadioGroup mTabGroup;
    private TextView mCommentTabLine;
    private RadioButton mCommentTab;
    private RadioButton mAnswerTab;
    private RadioButton mFansTab;
    /**
     * True while the search box is shown in place of the title and back button; back handling uses
     * it to restore the header before leaving.
     */
    private Boolean isSearched = false;
    private SwingRightInAnimationAdapter mSwingAnimationAdapter;

    @Override
    public void onClick(View v) {
        if (v == mBackImageButton) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else if (v == mScreeningImageView) {
            mTitleTextView.setVisibility(View.GONE);
            mBackImageButton.setVisibility(View.GONE);
            mSearchEditText.setVisibility(View.VISIBLE);
            mScreeningImageView.setVisibility(View.GONE);
            isSearched = true;
        } else if (v == mNoContentView) {
            mUserListView.setRefreshing();
            mNoContentView.setVisibility(View.GONE);
            mUserListView.setVisibility(View.VISIBLE);
            mCurrentPage = 1;
            requestFindUser(mCurrentKeywords);
        }
    }

    @Override
    public void getIntents() {
        mType = getIntent().getBooleanExtra("AuthenticationType", true);
    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_authentication);
        mAuthenticationListAdapter = new AuthenticationListAdapter(this);
        mBackImageButton = (ImageButton) findViewById(R.id.backImageButton);
        mScreeningImageView = (ImageView) findViewById(R.id.screeningImageView);
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mSearchEditText = (EditText) findViewById(R.id.searchEditText);
        mTabGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mCommentTabLine = (TextView) findViewById(R.id.commentTabLine);
        mCommentTab = (RadioButton) findViewById(R.id.commentTab);
        mAnswerTab = (RadioButton) findViewById(R.id.questionsTab);
        mFansTab = (RadioButton) findViewById(R.id.vermicelliTab);

        mBackImageButton.setOnClickListener(this);
        mScreeningImageView.setOnClickListener(this);

        mNoContentView = findViewById(R.id.user_detail_post_no_content);
        mNoContentDescView = (TextView) mNoContentView.findViewById(R.id.no_content_description);
        mNoContentRefreshView = (TextView) mNoContentView.findViewById(R.id.no_content_refresh);
        // The empty-state text names whichever group is being browsed.
        if (!mType) {
            mNoContentDescView.setText("没有找到相关设计师");
        } else {
            mNoContentDescView.setText("没有找到相关讲师");
        }
        mNoContentView.setOnClickListener(this);

        mUserListView = (PullToRefreshListView) findViewById(R.id.userListView);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        mUserListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The animation adapter wraps the list adapter and needs the inner ListView to animate
        // rows as they appear; the pull-to-refresh view gets the wrapper, while item lookups still
        // go to the inner adapter.
        mSwingAnimationAdapter = new SwingRightInAnimationAdapter(mAuthenticationListAdapter, 150);
        mSwingAnimationAdapter.setListView(mUserListView.getRefreshableView());
        mUserListView.setAdapter(mSwingAnimationAdapter);
        mCurrentPage = 1;

        // The comment tab and its underline are hidden in both modes, so only the question and
        // fans tabs can be picked; in designer mode the question tab is relabelled.
        if (!mType) {
            mCurrentGroup = GROUP_DESIGNER;
            mCommentTabLine.setVisibility(View.GONE);
            mAnswerTab.setText("提问最多");
            mCommentTab.setVisibility(View.GONE);
            mTitleTextView.setText(getString(R.string.Authentication_student));
        } else {
            mCurrentGroup = GROUP_LECTURER;
            mCommentTabLine.setVisibility(View.GONE);
            mCommentTab.setVisibility(View.GONE);
            mTitleTextView.setText(getString(R.string.Authentication_teacher));
        }
    }

    @Override
    public void initWindow() {

        // Only the IME search action runs a search; any other action returns false so the editor
        // handles it as usual.
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // An empty box clears the filter: mCurrentKeywords becomes null, the request
                    // omits "keywords", and the whole group is listed.
                    String keywords = mSearchEditText.getText().toString();
                    if (!TextUtils.isEmpty(keywords)) {
                        mCurrentKeywords = keywords;
                    } else {
                        mCurrentKeywords = null;
                    }
                    mTitleTextView.setVisibility(View.GONE);
                    mBackImageButton.setVisibility(View.GONE);
                    mSearchEditText.setVisibility(View.VISIBLE);
                    mScreeningImageView.setVisibility(View.GONE);
                    // Ending any running refresh before starting a new one restarts the indicator
                    // for this search.
                    mUserListView.onRefreshComplete();
                    mUserListView.setRefreshing(true);
                    mCurrentPage = 1;
                    requestFindUser(mCurrentKeywords);
                    handled = true;
                }
                return handled;
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Each tab maps to the "tab" value sent to the server; an unlisted id leaves mCurrentTab
        // unchanged, and every change reloads from page 1.
        mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.commentTab:
                        mCurrentTab = "answer";
                        break;
                    case R.id.questionsTab:
                        mCurrentTab = "question";
                        break;
                    case R.id.vermicelliTab:
                        mCurrentTab = "fans";
                        break;
                }
                mCurrentPage = 1;
                mUserListView.onRefreshComplete();
                mUserListView.setRefreshing(true);
                requestFindUser(mCurrentKeywords);
            }
        });

        mUserListView.onRefreshComplete();
        mUserListView.setRefreshing(true);
        mUserListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage = 1;
                requestFindUser(mCurrentKeywords);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the following page; for example, after pages 1 and 2 have
                // loaded, the request sends page 3 and its users are appended.
                mCurrentPage++;
                requestFindUser(mCurrentKeywords);
            }
        });
        mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted by one to skip the pull-to-refresh header row, so
                // position 1 maps to adapter item 0.
                User mUser = (User) mAuthenticationListAdapter.getItem(position - 1);
                // Only users with a uid open a profile; the current group goes along as ARG_TYPE.
                if (mUser != null && mUser.getUid() != null) {
                    Intent intent = new Intent(AuthenticationActivity.this, UserInfoActivity.class);
                    intent.putExtra("ARG_TYPE", mCurrentGroup);
                    intent.putExtra("ARG_UID", mUser.getUid());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }
        });
        // The tab must be set before the first request because requestFindUser sends it; this
        // first load has no keywords.
        mCurrentTab = "question";
        requestFindUser(null);
    }

    /**
     * Builds the POST parameters from the given keywords plus the current page, group and tab,
     * then queues the request. The callbacks fill or extend the list; the error callback only
     * stops the refresh indicator and leaves the list as it was.
     */
    private void requestFindUser(String keywords) {
        final HashMap<String, String> params = new HashMap<>();
        mRequestQueue = ApiUtils.getRequestQueue();
        mUserListView.setRefreshing();
        // A session id is added only for a logged-in member; anonymous requests still go out
        // without it.
        if (DataManager.getInstance().isLoggedIn()) {
            params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        }
        if (keywords != null) {
            params.put("keywords", keywords);
        }
        params.put("count", "" + PAGE_SIZE);
        params.put("page", "" + mCurrentPage);
        params.put("group", "" + mCurrentGroup);
        params.put("tab", mCurrentTab);
        // getParams is overridden to return the map built above, so Volley sends it as the form
        // body of the POST.
        final GsonRequest<UserListEntityWrapper> request = new GsonRequest<UserListEntityWrapper>(Request.Method.POST, "https://www.app-server.example/api.php?s=/user/find", UserListEntityWrapper.class, new Response.Listener<UserListEntityWrapper>() {
            @Override
            public void onResponse(UserListEntityWrapper response) {
                if (response != null) {
                    // Page 1 replaces the list, and a null user list empties it and shows the
                    // empty-state view. Later pages append, and a null list there leaves the
                    // current rows untouched.
                    if (mCurrentPage == 1) {
                        list.clear();
                        if(response.getUserList() != null) {
                            mNoContentView.setVisibility(View.GONE);
                            mUserListView.setVisibility(View.VISIBLE);
                            list.addAll(response.getUserList());
                            mAuthenticationListAdapter.setList(list);
                        }else{
                            list.clear();
                            mAuthenticationListAdapter.setList(list);
                            mNoContentView.setVisibility(View.VISIBLE);
                            mUserListView.setVisibility(View.GONE);
                        }
                    } else {
                        if (response.getUserList() != null) {
                            list.addAll(response.getUserList());
                            mAuthenticationListAdapter.setList(list);
                        }
                    }
                    mAuthenticationListAdapter.notifyDataSetChanged();
                }
                // Runs for every reply, including a null one, so the indicator stops either way.
                mUserListView.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mUserListView.onRefreshComplete();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // The log line is the request URL followed by /key/value pairs in HashMap iteration order
        // rather than insertion order; for example, page 3 contributes "/page/3" and the page size
        // contributes "/count/10".
        String paramsLog = "";
        for (String key : params.keySet()) {
            // the session id is not written to the log
            if ("session_id".equals(key)) {
                continue;
            }
            paramsLog += "/" + key + "/" + params.get(key);
        }
        Logger.logInfo(request.getUrl() + paramsLog);
        mRequestQueue.add(request);
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves search mode and restores the header; only a later one closes
        // the screen.
        if (isSearched) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mBackImageButton.setVisibility(View.VISIBLE);
            mSearchEditText.setVisibility(View.GONE);
            mScreeningImageView.setVisibility(View.VISIBLE);
            isSearched = false;
        } else {
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the search box open, the key is routed to onBackPressed and consumed. Otherwise the
        // screen closes with the same slide-out animation as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSearched) {
                onBackPressed();
                return true;
            }
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }


}
