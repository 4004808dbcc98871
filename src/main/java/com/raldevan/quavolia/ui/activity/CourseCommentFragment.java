/*
 * Shows the comments for one course in a pull-to-refresh list with a header giving the count, and
 * lets a logged-in user post a comment through an edit dialog. The whole view is built once in
 * onCreate, and onCreateView hands that same view back each time. The host calls CourseCommentList
 * with a course id; the method stores the id, installs an animated adapter and POSTs for the
 * comments, then fills the adapter and the count header from the reply. Tapping the comment field
 * opens a dialog, and non-empty text goes to CourseDoComment, which posts it and reloads the list
 * for the stored id. The stored id is state shared by both requests: until CourseCommentList has
 * run it is empty, and that empty id is what a posted comment would send.
 */
package com.raldevan.quavolia.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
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
import com.raldevan.quavolia.network.entity.CommentListWrapper;
import com.raldevan.quavolia.network.entity.EntityWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.adapter.CourseCommentListAdapter;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.UiUtil;

import java.util.HashMap;
import java.util.Map;

public class CourseCommentFragment extends Fragment implements View.OnClickListener {


    /**
     * Inflated once in onCreate and returned from every onCreateView call, so its state survives
     * when the fragment view is recreated.
     */
    private View mMainView;
    private CourseCommentListAdapter mCourseCommentListAdapter;
    private PullToRefreshListView mCommentListView;
    private EditText mCommentEditText;
    private View mHeaderView;
    private TextView mCommentCountTextView;
    private RequestQueue mRequestQueue;
    /**
     * Kept as a field so the dialog's own button listener can dismiss it.
     */
    private AlertDialog mAlertDialog;

    public CourseCommentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The activity's vPager is passed only to supply layout parameters; attachToRoot is false,
        // so the view is not added to it here.
        mMainView = inflater.inflate(R.layout.view_play_comment, (ViewGroup) getActivity().findViewById(R.id.vPager), false);
        mCourseCommentListAdapter = new CourseCommentListAdapter(getActivity());
        mCommentListView = (PullToRefreshListView) mMainView.findViewById(R.id.commentListView);
        mCommentListView.onRefreshComplete();
        // The list shows its refreshing indicator from the start, and the first comment response
        // or error calls onRefreshComplete to end it.
        mCommentListView.setRefreshing(true);
        LayoutInflater inflater2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderView = inflater2.inflate(R.layout.view_coursecomment_count_layout, null);
        mCommentListView.getRefreshableView().addHeaderView(mHeaderView);
        // The count header stays hidden until a comment list arrives.
        mHeaderView.setVisibility(View.GONE);
        mCommentCountTextView = (TextView) mHeaderView.findViewById(R.id.commentCountTextView);
        // BOTH enables pulling from either end. Both callbacks below end the refresh at once
        // without sending a request.
        mCommentListView.setMode(PullToRefreshBase.Mode.BOTH);
        mCommentEditText = (EditText) mMainView.findViewById(R.id.commentEditText);
        mCommentEditText.setOnClickListener(this);
        // Both the comment post and the list load go through this queue.
        mRequestQueue = Volley.newRequestQueue(getActivity());
        mCommentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCommentListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCommentListView.onRefreshComplete();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, and adding one that is still attached throws. The old
        // parent's children are therefore removed before the same view is returned again.
        // removeAllViewsInLayout clears every child of that parent, not only this view.
        ViewGroup p = (ViewGroup) mMainView.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return mMainView;
    }

    /**
     * page stays 0 and count stays 10 in this fragment, so every list request asks for the same
     * window of comments.
     */
    private int page = 0;
    private int count = 10;
    /**
     * Set by CourseCommentList and read by CourseDoComment for both the post and the reload that
     * follows it.
     */
    private String mCourseDetailId = "";

    @Override
    public void onClick(View v) {
        // Only taps on the comment field are handled. When isLoggedIn returns false, this method
        // does nothing more.
        if (v == mCommentEditText) {
            if (DataManager.getInstance().isLoggedIn(getActivity())) {
                mAlertDialog = UiUtil.DialogEdit(getActivity(), null, getString(R.string.course_comment), "留下你的QQ方便我们与您联系~", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog passes the typed text as the tag of the clicked view, so
                        // DialogEdit must set that tag; a null tag would throw here.
                        String content = v.getTag().toString();
                        if (!TextUtils.isEmpty(content)) {
                            CourseDoComment(content);
                            UiUtil.InputMethodManager(getActivity(), v);
                            mAlertDialog.dismiss();
                        } else {
                            UiUtil.ToastLong(getActivity(), getString(R.string.input_null));
                        }
                    }
                });
            }
        }
    }

    /**
     * POSTs the comment text with the stored course id and the member's session id. This reads
     * getMemberEntity, so it relies on the login check made in onClick.
     */
    private void CourseDoComment(final String pContent) {
        HashMap<String, String> params = new HashMap<>();
        String url = "https://www.app.example/api.php?s=/Course/doComment";
        params.put("id", mCourseDetailId);
        params.put("content", pContent);
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST, url, EntityWrapper.class,
                new Response.Listener<EntityWrapper>() {
                    @Override
                    public void onResponse(EntityWrapper response) {
                        // Success means a non-null reply with error_code 0. The list is reloaded
                        // only when that reply also carries a non-empty message.
                        if (response != null && response.getError_code() == 0) {
                            if (!TextUtils.isEmpty(response.getMessage())) {
                                UiUtil.ToastLong(getActivity(), response.getMessage());
                                // Reloads with the same id and page 0, so the new comment appears
                                // only if it falls in that first window.
                                CourseCommentList(mCourseDetailId);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.logInfo(error.toString());
                    }
                },
                getActivity()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mRequestQueue.add(request);
    }


    /**
     * Stores the id and wraps the shared comment adapter in a new SwingRightInAnimationAdapter. It
     * then POSTs for one page of comments and shows them when the reply arrives. setListView tells
     * the animation adapter which list's rows to animate.
     */
    public void CourseCommentList(String mDetailId) {
        mCourseDetailId = mDetailId;
        SwingRightInAnimationAdapter mSwingRightInAnimationAdapter = new SwingRightInAnimationAdapter(mCourseCommentListAdapter);
        mSwingRightInAnimationAdapter.setListView(mCommentListView.getRefreshableView());
        mCommentListView.setAdapter(mSwingRightInAnimationAdapter);
        HashMap<String, String> params = new HashMap<>();
        String url = "https://www.app.example/api.php?s=/Course/commentList";
        params.put("id", mDetailId);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        GsonRequest<CommentListWrapper> request = new GsonRequest<CommentListWrapper>(Request.Method.POST, url, CommentListWrapper.class,
                new Response.Listener<CommentListWrapper>() {
                    @Override
                    public void onResponse(CommentListWrapper response) {
                        Log.w("quavolia", String.valueOf(response));
                        // When the reply or its list is null, the adapter keeps its previous rows
                        // and the header keeps its state.
                        if (response != null && response.getCommentList() != null) {
                            mHeaderView.setVisibility(View.VISIBLE);
                            mCourseCommentListAdapter.setList(response.getCommentList());
                            // Every space in the template string is replaced by the number. For
                            // example, 7 returned comments put "7" where the space was. The number
                            // is the size of the returned page, so it is at most count (10), not a
                            // server total.
                            String Count = mCommentCountTextView.getContext().getString(R.string.course_detail_comment_count).replace(" ", String.valueOf(response.getCommentList().size()));
                            mCommentCountTextView.setText(Count);

                        }
                        // Runs whether or not a list arrived, so the indicator started in onCreate
                        // or by a pull always ends.
                        mCommentListView.onRefreshComplete();
                        mCourseCommentListAdapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.logInfo(error.toString());
                        // The refresh also ends on error, so the indicator does not spin forever.
                        mCommentListView.onRefreshComplete();
                    }
                },
                getActivity()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mRequestQueue.add(request);
    }
}
