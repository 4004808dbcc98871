/*
 * Shows a paged, searchable list of users for one group code and one ranking tab, fetched by form
 * POST through Volley and rendered by AuthenticationListAdapter inside a HiListLayout. The boolean
 * extra read in getIntents picks the group and header text in findViews, so getIntents must run
 * first. The search key, a tab change, a first-page reload and a next-page load all set
 * mCurrentPage and call requestFindUser. That method sends the shared fields mCurrentKeywords,
 * mCurrentPage, mCurrentGroup and mCurrentTab. The response replaces the list on page 1 and
 * appends to it otherwise. The screening icon enters a search mode that the first back press
 * undoes.
 */
package com.drabevik.quavolia.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.User;
import com.quavolia.model.entity.UserListEntityWrapper;
import com.quavolia.model.utils.Config;
import com.quavolia.model.utils.GsonRequest;
import com.lib.quavolia.hilistview.HiListLayout;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.adapter.AuthenticationListAdapter;
import com.drabevik.quavolia.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private HiListLayout hi_layout;
    private ListView lv_authentica;
    private ImageButton mBackImageButton;
    private ImageView mScreeningImageView;
    private TextView mTitleTextView;
    private EditText mSearchEditText;
    private RadioGroup mTabGroup;
    private TextView mCommentTabLine;
    private RadioButton mCommentTab;
    private RadioButton mAnswerTab;
    private RadioButton mFansTab;
    private RequestQueue mRequestQueue;
    /**
     * Users collected across pages. The same instance is handed to the adapter on every response,
     * cleared when page 1 arrives and extended for later pages.
     */
    private List<User> list = new ArrayList<>();
    /**
     * Values sent as the "group" parameter: 5 when the AuthenticationType extra is false, 6 when
     * it is true or absent.
     */
    public static final int GROUP_DESIGNER = 5;
    public static final int GROUP_LECTURER = 6;
    /**
     * Sent as "count", the number of users asked for per page.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Keyword filter for every request. Null means no "keywords" parameter is sent, which gives
     * the unfiltered list.
     */
    private String mCurrentKeywords;
    /**
     * Page number starting at 1. loadNextPage raises it before sending, and the error listener
     * lowers it again.
     */
    private int mCurrentPage;
    private int mCurrentGroup;
    private String mCurrentTab;

    private boolean mType;

    /**
     * True while the search field replaces the title bar. It makes back restore the bar instead of
     * closing the screen.
     */
    private Boolean isSearched = false;

    private AuthenticationListAdapter mAuthenticationListAdapter;

    @Override
    public void onClick(View view) {
        if (view == mBackImageButton) {
            finish();
            this.overridePendingTransition(R.anim.slide_left_in,
                    R.anim.slide_right_out);

        } else if (view == mScreeningImageView) {
            // The screening icon swaps the title, back button and icon for the search field and
            // records search mode for onBackPressed.
            mTitleTextView.setVisibility(View.GONE);
            mBackImageButton.setVisibility(View.GONE);
            mSearchEditText.setVisibility(View.VISIBLE);
            mScreeningImageView.setVisibility(View.GONE);
            isSearched = true;
        }
    }

    @Override
    public void getIntents() {
        // Defaults to true when the extra is missing, which selects the lecturer group and teacher
        // title.
        mType = getIntent().getBooleanExtra("AuthenticationType", true);
    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_authentication);

        mAuthenticationListAdapter = new AuthenticationListAdapter(this);
        mBackImageButton = (ImageButton) this.findViewById(R.id.backImageButton);
        mScreeningImageView = (ImageView) this.findViewById(R.id.screeningImageView);
        mTitleTextView = (TextView) this.findViewById(R.id.titleTextView);
        mSearchEditText = (EditText) this.findViewById(R.id.searchEditText);
        mTabGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mCommentTabLine = (TextView) findViewById(R.id.commentTabLine);
        mCommentTab = (RadioButton) findViewById(R.id.commentTab);
        mAnswerTab = (RadioButton) findViewById(R.id.questionsTab);
        mFansTab = (RadioButton) findViewById(R.id.vermicelliTab);
        hi_layout = (HiListLayout) findViewById(R.id.hi_layout);
        // The list inside HiListLayout. Item clicks are attached to it in initWindow.
        lv_authentica = hi_layout.getList_view();
        // Pages start at 1 so the first response replaces the list instead of appending.
        mCurrentPage = 1;
        hi_layout.loadFirstPageWithNoContent();
        hi_layout.setHiAdapter(mAuthenticationListAdapter);
        mBackImageButton.setOnClickListener(this);
        mScreeningImageView.setOnClickListener(this);

        // Both branches hide the comment tab and its divider, so only the question and fans tabs
        // can be picked. The designer branch also relabels the question tab.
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
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the search action is consumed. Other editor actions return false and get
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // 按下软键盘的搜索键
                    flag = true;
                    InputMethodManager imm = (InputMethodManager) view
                            .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 如果开启
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                view.getApplicationWindowToken(), 0);
                    }
                    String keywords = mSearchEditText.getText().toString();

                    // An empty box clears the filter, so searching with no text reloads the full
                    // list for the current group and tab.
                    if (!TextUtils.isEmpty(keywords)) {
                        mCurrentKeywords = keywords;
                    } else {
                        mCurrentKeywords = null;
                    }

                    mTitleTextView.setVisibility(View.GONE);
                    mBackImageButton.setVisibility(View.GONE);
                    mSearchEditText.setVisibility(View.VISIBLE);
                    mScreeningImageView.setVisibility(View.GONE);

                    // Resetting to page 1 makes the response replace the old results rather than
                    // append to them.
                    mCurrentPage = 1;
                    requestFindUser(mCurrentKeywords);
                }
                return flag;
            }
        });

        mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // An unknown id leaves mCurrentTab as it was, but the list is still reloaded from
                // page 1.
                switch (checkedId) {
                    case R.id.questionsTab:
                        mCurrentTab = "question";
                        break;
                    case R.id.commentTab:
                        mCurrentTab = "answer";
                        break;
                    case R.id.vermicelliTab:
                        mCurrentTab = "fans";
                        break;
                    default:
                        break;
                }
                mCurrentPage = 1;
                requestFindUser(mCurrentKeywords);
            }
        });

        hi_layout.setHiListViewListener(new HiListLayout.HiListViewListener() {
            @Override
            public void loadFirstPage() {
                mCurrentPage = 1;
                requestFindUser(mCurrentKeywords);
            }

            @Override
            public void loadNextPage() {
                // The page is raised before the request is sent. The error listener lowers it
                // again, so a failed load retries the same page next time.
                mCurrentPage++;
                requestFindUser(mCurrentKeywords);
            }
        });

        lv_authentica
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Position counts the list's header row, so adapter index is position - 1.
                        // The null checks skip rows with no user or no uid.
                        User mUser = (User) mAuthenticationListAdapter.getItem(position - 1);   // header view
                        if (mUser != null && mUser.getUid() != null) {
                            Intent intent = new Intent(
                                    AuthenticationActivity.this,
                                    PersonalPageActivity.class);
                            intent.putExtra("ARG_UID", mUser.getUid());
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in,
                                    R.anim.slide_left_out);
                        }

                    }
                });
        // The first load uses the question tab, page 1 set in findViews, and no keywords.
        mCurrentTab = "question";
        requestFindUser(null);
    }

    /**
     * Builds the form parameters from the current state and queues one POST to USER_FIND_URL. The
     * name argument becomes "keywords" when it is not null. The queue is created on first use and
     * reused until onDestroy stops it.
     */
    private void requestFindUser(String name) {
        final HashMap<String, String> params = new HashMap<String, String>();
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        // The session id is sent only for a logged-in account, and it is left out of the log line
        // below.
        if (AccountApi.isLogin()) {
            params.put("session_id", UserApi.getSessionId());
        }
        if (name != null) {
            params.put("keywords", name);
        }
        // For example, page 2 of the fans tab in the lecturer group sends count=10, page=2,
        // group=6, tab=fans.
        params.put("count", PAGE_SIZE + "");
        params.put("page", mCurrentPage + "");
        params.put("group", mCurrentGroup + "");
        params.put("tab", mCurrentTab);
        // getParams returns the map captured here. The map is fully filled before the request is
        // queued.
        GsonRequest<UserListEntityWrapper> request = new GsonRequest<UserListEntityWrapper>(
                Method.POST, Config.USER_FIND_URL, UserListEntityWrapper.class,
                new Response.Listener<UserListEntityWrapper>() {
                    @Override
                    public void onResponse(UserListEntityWrapper response) {
                        if (response != null) {
                            // The layout receives the server's total count on every response that
                            // is not null.
                            hi_layout.setTotalCount(response.getTotalCount());
                            // mCurrentPage is read when the response arrives. Page 1 starts the
                            // list over, and a missing user list leaves it empty. Later pages
                            // append, and a missing list leaves them unchanged.
                            if (mCurrentPage == 1) {
                                list.clear();
                                if (response.getUserList() != null) {
                                    list.addAll(response.getUserList());
                                    mAuthenticationListAdapter.setList(list);
                                } else {
                                    list.clear();
                                    mAuthenticationListAdapter.setList(list);
                                }
                            } else {
                                if (response.getUserList() != null) {
                                    list.addAll(response.getUserList());
                                    mAuthenticationListAdapter.setList(list);
                                }
                            }
                            mAuthenticationListAdapter.notifyDataSetChanged();
                        }
                        // loadComplete runs whether or not the response was null, so the layout's
                        // loading state always ends.
                        hi_layout.loadComplete();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only pages after the first are rolled back, so the counter never drops below 1.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                }
                hi_layout.loadComplete();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // The log line is the URL followed by "/key/value" pairs, for example "/count/10/page/1".
        // Pair order follows HashMap iteration and is not fixed.
        String paramsText = "";
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            // 日志中不输出session_id
            if ("session_id".equals(key)) {
                continue;
            }
            paramsText += "/" + key + "/" + params.get(key);
        }
        Logger.logInfo(request.getUrl() + paramsText);
        mRequestQueue.add(request);
    }

    @Override
    public void onBackPressed() {
        // In search mode, back restores the title bar, back button and screening icon and stays on
        // this screen. Otherwise it closes the activity.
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

        // Hardware back first leaves search mode; otherwise it finishes with the reverse slide animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While searching, the hardware back key is consumed here so only search mode is left.
            if (isSearched) {
                onBackPressed();
                return true;
            }
            finish();
            this.overridePendingTransition(R.anim.slide_left_in,
                    R.anim.slide_right_out);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is created only on the first request, so it can still be null here. Stopping
        // it ends its dispatch threads.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }
}
