/*
 * Shows the replies under one comment and lets the user post a reply, either to that comment or to
 * one of the listed replies. doBackgroundLoad fills the comment_id, orgId and courseId fields from
 * the Action and fetches page 1. onCreateViewCompletely shows the list it is given as the first
 * page, and a GenericAutoRefreshAdapter fetches later pages through NetManager.getCommentList.
 * Tapping tvEvaluate or a row's reply opens the input box, and a row tap also sets pid. send()
 * posts through NetManager.submitEvaluate in an AsyncWeakTask, then clears pid and calls
 * refresh().
 */
package com.drabevik.quavolia.fragment.org;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.Util.AsyncWeakTask;
import com.quavolia.Util.LoadingDialog;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.entity.EntityWrapper;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.BaseLoadFragment;
import com.drabevik.quavolia.holder.org.OrgCommentHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.OrgEvaluate;
import com.drabevik.quavolia.utils.UiUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class CommentListFragment extends BaseLoadFragment {

    private EditText etEvaluate;
    private TextView tvEvaluate;
    private TextView tvSend;
    /**
     * Id of the reply being answered. When it is null or empty, send() points the reply at
     * comment_id instead. A row's reply tap sets it, and it is cleared after each send and by
     * onBackPressed.
     */
    private String pid;
    private GenericAutoRefreshAdapter mAdapter;
    /**
     * Filled only in doBackgroundLoad. send() reads it both as the fallback pid and as the comment
     * id. The final local of the same name in onCreateViewCompletely is read from the Action
     * separately.
     */
    private String comment_id;
    /**
     * Filled in doBackgroundLoad and passed unchanged to submitEvaluate, as is courseId.
     */
    private String orgId;
    private String courseId;

    @Override
    protected View onCreateViewCompletely(Serializable serializable, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_comment_list, null);
        final LMListView lv = (LMListView) view.findViewById(R.id.lv);
        etEvaluate = (EditText) view.findViewById(R.id.etEvaluate);
        tvEvaluate = (TextView) view.findViewById(R.id.tvEvaluate);
        tvSend = (TextView) view.findViewById(R.id.tvSend);

        Action action = (Action) getSerializable();
        // Captured as a final local so the anonymous LoadCallback can use it for every page
        // request.
        final String comment_id = (String) action.get("comment_id");
        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
            @Override
            public Object onLoad(int page, int type) throws Exception {
                return NetManager.getCommentList(comment_id, String.valueOf(page));
            }
        }) {
            @Override
            protected void onSuccess(int type, int resultCount) {
                // A page with fewer than 10 entries is treated as the last one. For example, 7
                // results turn paging off and drop the footer, while exactly 10 keep the footer so
                // another page can be requested.
                if (resultCount < 10) {
                    mAdapter.setNoMore(true);
                    lv.removeLMFootView();
                } else {
                    mAdapter.setNoMore(false);
                    lv.showFootView();
                }

            }

            @Override
            protected void onFailure(int type) {
                // Only failures of type 1 get a retry footer; other types leave the list as it is.
                if (type == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {
                // Returns {count, holders} for a non-empty page and null for a null or empty one,
                // so an empty page adds no rows.
                ArrayList<OrgEvaluate> orgEvaluates = (ArrayList<OrgEvaluate>) data;
                Object[] os = null;
                if (orgEvaluates != null && !orgEvaluates.isEmpty()) {
                    List<DataHolder> holders = getData(orgEvaluates);
                    int size = orgEvaluates.size();
                    os = new Object[]{size, holders};
                }
                return os;
            }
        };
        // Pull mode starts as DISABLED and is switched to PULL_FROM_START only by the delayed
        // runnable below.
        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
        // Page 1 is set as current because its rows are added directly from serializable right
        // after.
        mAdapter.setPage(1);
        ArrayList<OrgEvaluate> orgEvaluates = (ArrayList<OrgEvaluate>) serializable;
        List<DataHolder> holders = getData(orgEvaluates);
        mAdapter.addDataHolders(holders);
        lv.setAdapter(mAdapter);
        // Applies the same 10-entry rule as onSuccess to the first page. A null list counts as 0,
        // which turns paging off.
        int resultCount = orgEvaluates != null ? orgEvaluates.size() : 0;
        if (resultCount < 10) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else {
            mAdapter.setNoMore(false);
            lv.showFootView();
        }
        // Enable pull-to-refresh from the top after a delay
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 2000);

        etEvaluate.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's send action posts. This path skips the click handler's empty
                // check, so send() checks again itself.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });
        tvEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isLogin(true) is false, nothing changes and the input box stays hidden.
                if (AccountApi.isLogin(true)) {
                    etEvaluate.setVisibility(View.VISIBLE);
                    etEvaluate.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) etEvaluate.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(etEvaluate, 0);
                    tvSend.setVisibility(View.VISIBLE);
                    tvEvaluate.setVisibility(View.GONE);
                }
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etEvaluate.getText().toString();
                // Empty text is refused here with a toast saying the content cannot be empty.
                if (TextUtils.isEmpty(content)) {
                    UiUtil.ToastShort(getActivity(), "内容不能为空");
                } else {
                    send();
                }
            }
        });

        return view;
    }

    /**
     * Wraps each OrgEvaluate in an OrgCommentHolder, in list order. Each row's reply callback
     * opens the same input box as tvEvaluate. It also stores the row's id in pid and sets a hint
     * naming that user, so the next send answers that row rather than the main comment.
     */
    private List<DataHolder> getData(ArrayList<OrgEvaluate> orgEvaluates) {
        List<DataHolder> holders = new ArrayList<>();
        for (final OrgEvaluate orgEvaluate : orgEvaluates) {
            holders.add(new OrgCommentHolder(orgEvaluate, new OrgCommentHolder.OnItemListener() {
                @Override
                public void onItemListener(OrgEvaluate orgEvaluate) {
                    etEvaluate.setVisibility(View.VISIBLE);
                    etEvaluate.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) etEvaluate.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(etEvaluate, 0);
                    tvSend.setVisibility(View.VISIBLE);
                    tvEvaluate.setVisibility(View.GONE);
                    pid = orgEvaluate.id;
                    etEvaluate.setHint("回复" + orgEvaluate.userInfo.getNickname() + "的评论");
                }
            }));
        }
        return holders;
    }

    /**
     * Posts the text in etEvaluate as a reply, with the same empty-text toast as the click
     * handler. If no row was chosen, pid falls back to comment_id so the reply targets the main
     * comment. pid is read again on the background thread and is cleared only in the completion
     * callbacks. After either callback, the next reply defaults to comment_id again.
     */
    private void send() {
        final String content = etEvaluate.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), "内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(pid)) {
                pid = comment_id;
            }
            new AsyncWeakTask<String, String, EntityWrapper>(getActivity()) {
                Dialog dialog;

                @Override
                protected void onPreExecute(Object[] objs) {
                    super.onPreExecute(objs);
                    // objs[0] is used as the Context here and in the other callbacks. The dialog
                    // stays up until onPostExecute or onException dismisses it.
                    dialog = LoadingDialog.createLoadingDialog((Context) objs[0], "正在发布");
                    dialog.show();
                }

                @Override
                protected EntityWrapper doInBackgroundImpl(String... params) throws Exception {
                    // params[0] is the text passed to execute(), which was read on the UI thread
                    // before the task started.
                    String content = params[0];
                    // pid is the reply target and comment_id the comment under discussion. The
                    // other slots are left null for a reply.
                    return NetManager.submitEvaluate(
                            orgId,
                            courseId,
                            null,
                            content,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            pid,
                            comment_id,
                            null
                    );

                }

                @Override
                protected void onPostExecute(Object[] objs, EntityWrapper s) {
                    super.onPostExecute(objs, s);
                    dialog.dismiss();
                    Context context = (Context) objs[0];
                    // Cleared before the result check, so successful and failed posts both reset
                    // the reply target.
                    pid = null;
                    if (s.isSuccess()) {
                        UiUtil.ToastShort(context, "评论成功");
                        EventBus.getDefault().post("", "refreshEvaluateDetailCommentNum");
                    }
                    // refresh() is called whether or not isSuccess() was true. A non-success
                    // result shows no toast, and the input box keeps its text.
                    refresh();
                }

                @Override
                protected void onException(Object[] objs, Exception e) {
                    super.onException(objs, e);
                    dialog.dismiss();
                    // An exception also resets pid but, unlike onPostExecute, does not call
                    // refresh().
                    pid = null;
                    UiUtil.ToastShort((Context) objs[0], "评论失败");
                }
            }.execute(content);
        }
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {

        // Stores the ids in fields for send(). Only page 1 is fetched here; later pages come
        // through the adapter's LoadCallback.
        Action action = (Action) getSerializable();
        comment_id = (String) action.get("comment_id");
        orgId = action.getString("orgId");
        courseId = action.getString("courseId");
        return NetManager.getCommentList(comment_id, "1");
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        // Adds an empty-page view that fills parent and makes its refresh text visible. A tap
        // anywhere on that view calls refresh().
        View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
        parent.addView(empryView, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView tvNoContentRefresh = (TextView) empryView.findViewById(R.id.no_content_refresh);
        tvNoContentRefresh.setVisibility(View.VISIBLE);
        empryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }


    /**
     * Back first closes an open reply box. When tvSend is visible, it hides it, clears the text
     * and pid, restores tvEvaluate and hides the keyboard. Only when no box is open does it finish
     * the activity. The null check covers calls made before the view exists.
     */
    public void onBackPressed() {
        if (tvSend != null && tvSend.getVisibility() == View.VISIBLE) {
            tvSend.setVisibility(View.GONE);
            etEvaluate.setText("");
            etEvaluate.setVisibility(View.GONE);
            tvEvaluate.setVisibility(View.VISIBLE);
            pid = null;
            InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(etEvaluate.getWindowToken(), 0);
        } else {
            getActivity().finish();
        }
    }
}
