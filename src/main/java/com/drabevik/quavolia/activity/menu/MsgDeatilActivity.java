/*
 * Shows a paged list of the user's messages of one kind, read from the "tag" extra, which defaults
 * to ask_you. The BaseActivity hooks split setup: getIntents picks the type, findViews builds the
 * layout and sets the empty-state text from that type, and initWindow wires navigation, the
 * HiListLayout paging listener and item clicks, so findViews relies on getIntents having run
 * first. Paging calls requestMsg, which posts the session id, type, page number and a page size of
 * 10 to the message centre URL. A first page replaces the adapter list and later pages append to
 * it. Tapping a message opens ForumDetailActivity for its post.
 */
package com.drabevik.quavolia.activity.menu;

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
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.Message;
import com.quavolia.model.entity.MessageWrapper;
import com.quavolia.model.utils.Config;
import com.quavolia.model.utils.GsonRequest;
import com.lib.quavolia.hilistview.HiListLayout;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.activity.forum.ForumDetailActivity;
import com.drabevik.quavolia.adapter.MessageAdapter;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgDeatilActivity extends BaseActivity {

    private NavigationBar mNavBar;
    private RequestQueue mRequestQueue;
    private ListView lv_msg;
    private HiListLayout hi_layout;
    private MessageAdapter mAdapter;
    public static final String ARG_UID = "ARG_UID";
    public static final String ARG_TYPE = "ARG_TYPE";
    /**
     * These type values are sent unchanged as the "types" request parameter.
     */
    public static final String TYPE_REPLY = "reply_post";
    public static final String TYPE_SUPPORT = "support_post";
    public static final String TYPE_ASK_U = "ask_you";
    private String type;
    private List<Message> message = new ArrayList<>();
    /**
     * Items requested per page; sent as "count".
     */
    private static final int PAGE_COUNT = 10;
    /**
     * Page of the latest request. It is reset to 1 for a first load, raised before a next-page
     * load and lowered again when that load fails.
     */
    private int mCurrentPage = 1;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void getIntents() {
        type = getIntent().getStringExtra("tag");
        // A missing "tag" extra falls back to the ask-you messages.
        if (type == null) {
            type = TYPE_ASK_U;
        }
    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_msg_center);
        mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
        hi_layout = (HiListLayout) findViewById(R.id.msg_center_listView);
        lv_msg = hi_layout.getList_view();
        hi_layout.ivNoContent.setImageResource(R.drawable.ic_comments);
        // Support and ask-you lists share one empty-state text; reply_post and any other type use
        // the second.
        if ((TYPE_SUPPORT.equals(type)) || (TYPE_ASK_U.equals(type))) {
            hi_layout.no_content_refresh.setText("暂无相关信息");
        } else {
            hi_layout.no_content_refresh.setText("暂无回复信息");
        }
    }

    @Override
    public void initWindow() {
        mNavBar.setTitle("我的消息");
        mNavBar.setLeftBack();
        mNavBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                // Button 1 leaves with the same slide-back animation as the back key.
                if (button == 1) {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });
        // The queue is made here, and requestMsg also creates one lazily if it is still null.
        mRequestQueue = Volley.newRequestQueue(this);
        hi_layout.loadFirstPageWithNoContent();
        mAdapter = new MessageAdapter(this);
        hi_layout.setHiAdapter(mAdapter);
        hi_layout.setHiListViewListener(new HiListLayout.HiListViewListener() {
            @Override
            public void loadFirstPage() {
                // Page 1 makes the response replace the adapter list instead of appending to it.
                mCurrentPage = 1;
                requestMsg(mCurrentPage);
            }

            @Override
            public void loadNextPage() {
                // The page is raised before the request is sent; the error handler undoes this if
                // that same page fails.
                mCurrentPage++;
                requestMsg(mCurrentPage);
            }
        });
        lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message item = (Message) parent.getItemAtPosition(position);
                // Each link of the chain is checked, and any missing link or post id shows a toast
                // and opens nothing.
                if (item.getDetailInfo() == null || item.getDetailInfo().getPostInfo() == null || item.getDetailInfo().getPostInfo().getPost_id() == null) {
                    UiUtils.ToastShort(MsgDeatilActivity.this, "获取帖子信息失败");
                    return;
                }
                Intent intent = new Intent(MsgDeatilActivity.this, ForumDetailActivity.class);
                intent.putExtra("POSTID", item.getDetailInfo().getPostInfo().getPost_id());
                // UID comes from the post author, while group comes from the message's own user
                // info; each is added only when that info exists.
                if (item.getDetailInfo().getPostInfo().getUserInfo() != null) {
                    intent.putExtra("UID", item.getDetailInfo().getPostInfo().getUserInfo().getUid());
                }
                if (item.getDetailInfo().getUserInfo() != null) {
                    intent.putExtra("group", item.getDetailInfo().getUserInfo().getGroup());
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    private void requestMsg(final int page) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        // Final so the anonymous request can return it from getParams, where Volley sends it as
        // the POST form body, e.g. page "3", count "10".
        final HashMap<String, String> params = new HashMap<>();
        params.put("session_id", UserApi.getSessionId());
        params.put("types", type);
        params.put("page", page + "");
        params.put("count", PAGE_COUNT + "");
        GsonRequest<MessageWrapper> request = new GsonRequest<MessageWrapper>(Request.Method.POST, Config.MSG_CENTER_URL, MessageWrapper.class,
                new Response.Listener<MessageWrapper>() {
                    @Override
                    public void onResponse(MessageWrapper response) {
                        Logger.logError("response : " + response);
                        // A null response or list changes nothing, but the loading state still
                        // ends below.
                        if (response != null && response.getMessage_list() != null) {
                            Logger.logError("1:" + response.getMessage_list());
                            // Any page other than 1 is appended, so the list grows page by page.
                            if (page == 1) {
                                mAdapter.setList(response.getMessage_list());
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.addToList(response.getMessage_list());
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        loadComplete();
                        hi_layout.loadComplete();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logError("ERROR" + error.getMessage());
                // On error the loading state ends and a failed next page is requested again on the
                // next scroll; the list is kept.
                if (page > 1 && page == mCurrentPage) {
                    // For example, if page 3 fails while mCurrentPage is 3, it drops to 2 and the
                    // next scroll asks for page 3 again. A failed page 1, or a stale failure after
                    // a newer request, leaves the counter alone.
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
        mRequestQueue.add(request);
    }

    private void loadComplete() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same slide animation used by the navigation button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }
}
