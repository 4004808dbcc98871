/*
 * Hosts CommentListFragment in R.id.content and adds a bar for posting a reply straight to the
 * main comment. The child gets this fragment's own Action, so both read the same orgId, courseId
 * and comment_id. A tap on tvSend refuses empty text with a toast and otherwise calls send().
 * send() posts through NetManager.submitEvaluate in an AsyncWeakTask and reports the outcome by
 * toast and, on success, by an EventBus event.
 */
package com.drabevik.quavolia.fragment.org;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavolia.Util.AsyncWeakTask;
import com.quavolia.Util.LoadingDialog;
import com.quavolia.model.entity.EntityWrapper;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.BaseFragment;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.utils.UiUtil;

import org.simple.eventbus.EventBus;

public class CommentListMainFragment extends BaseFragment {
    private EditText etEvaluate;
    private TextView tvSend;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_comment_list_main, null);
        etEvaluate = (EditText) view.findViewById(R.id.etEvaluate);
        tvSend = (TextView) view.findViewById(R.id.tvSend);

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etEvaluate.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    UiUtil.ToastShort(getActivity(), "内容不能为空");
                } else {
                    send(content);
                }
            }
        });


        // The tag lookup stops a second CommentListFragment from being added when the view is
        // built again while the child fragment manager still holds the first one.
        if (getChildFragmentManager().findFragmentByTag("CommentListFragment") == null) {
            CommentListFragment commentListFragment = new CommentListFragment();
            commentListFragment.setSerializable(getSerializable());
            getChildFragmentManager().beginTransaction().add(R.id.content, commentListFragment, "CommentListFragment").commit();
        }


        return view;
    }


    /**
     * Reads the three ids from the Action on the UI thread and passes them with the text to
     * execute(). The background step then takes them from params in this order: orgId, courseId,
     * comment_id, content.
     */
    private void send(String content) {
        Action action = (Action) getSerializable();
        final String orgId = action.getString("orgId");
        final String courseId = action.getString("courseId");
        final String comment_id = action.getString("comment_id");

        new AsyncWeakTask<String, String, EntityWrapper>(getActivity()) {
            Dialog dialog;

            @Override
            protected void onPreExecute(Object[] objs) {
                super.onPreExecute(objs);
                dialog = LoadingDialog.createLoadingDialog((Context) objs[0], "正在发布");
                dialog.show();
            }

            @Override
            protected EntityWrapper doInBackgroundImpl(String... params) throws Exception {
                String orgId = params[0];
                String courseId = params[1];
                String evaluateId = params[2];
                String content = params[3];
                // The comment id fills both the reply-target slot and the comment slot, so every
                // post from this bar answers the main comment, never a single reply.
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
                        evaluateId,
                        evaluateId,
                        null
                );

            }

            @Override
            protected void onPostExecute(Object[] objs, EntityWrapper s) {
                super.onPostExecute(objs, s);
                dialog.dismiss();
                Context context = (Context) objs[0];
                // Unlike CommentListFragment, a non-success result shows the failure toast here.
                // Nothing is refreshed or reset, and the input text is left in place.
                if (s.isSuccess()) {
                    UiUtil.ToastShort(context, "评论成功");
                    EventBus.getDefault().post("", "refreshEvaluateDetailCommentNum");
                } else {
                    UiUtil.ToastShort(context, "评论失败");
                }
            }

            @Override
            protected void onException(Object[] objs, Exception e) {
                super.onException(objs, e);
                dialog.dismiss();
                UiUtil.ToastShort((Context) objs[0], "评论失败");
            }
        }.execute(orgId, courseId, comment_id, content);
    }
}
