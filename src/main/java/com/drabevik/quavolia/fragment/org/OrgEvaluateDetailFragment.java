/*
 * Shows one organisation evaluation in detail and lets a logged-in user post a reply to it. The
 * loaded evaluation becomes up to four list rows: pictures, author, text and counts. The bottom
 * bar switches between a read mode, which shows the reply count, and an edit mode, which shows an
 * input box and a send button. Swiping through ScrollLinearLayout writes the previous or next
 * evaluation id into the fragment's Action and calls refresh(). A successful send posts
 * REFRESH_EVALUATE_DETAIL_COMMENT_NUM on the default EventBus, and this fragment's own subscriber
 * then raises the shown count by one.
 */
package com.drabevik.quavolia.fragment.org;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolia.Util.AsyncWeakTask;
import com.quavolia.Util.LoadingDialog;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.entity.EntityWrapper;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.fragment.BaseLoadFragment;
import com.drabevik.quavolia.holder.org.OrgEvaluateContentDataHolder;
import com.drabevik.quavolia.holder.org.OrgEvaluateDetailLineDataHolder;
import com.drabevik.quavolia.holder.org.OrgEvaluateDetailPictureDataHolder;
import com.drabevik.quavolia.holder.org.OrgEvaluateUserInfoDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.OrgEvaluate;
import com.drabevik.quavolia.utils.UiUtil;
import com.drabevik.quavolia.widgets.MyListView;
import com.drabevik.quavolia.widgets.ScrollLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrgEvaluateDetailFragment extends BaseLoadFragment {

    /**
     * EventBus tag shared by send, which posts it after a successful reply, and
     * refreshEvaluateDetailCommentNum, which listens for it. Every registered instance of this
     * fragment receives it.
     */
    public final static String REFRESH_EVALUATE_DETAIL_COMMENT_NUM = "refreshEvaluateDetailCommentNum";

    /**
     * Bottom-bar views, bound in init. They stay null until the loaded view is built, which is why
     * the keyboard and back handlers check them for null.
     */
    private EditText edEvaluate;
    private TextView tvCommentNum, tvEvaluate, tvSend;
    private ImageView ivCommentIcon;
    private RelativeLayout rlBottom, rlRight;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back button belongs to the host activity's layout, not to this fragment's view.
        // Pressing it hides the keyboard and finishes at once, skipping the edit-mode reset done
        // in onBackPressed.
        ImageButton btnBack = (ImageButton) getActivity().findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭键盘
                if (tvEvaluate != null)
                {
                    InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.hideSoftInputFromWindow(tvEvaluate.getWindowToken(), 0);
                }
                getActivity().finish();
            }
        });
    }

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered while the loaded view is built, so the subscriber works on a count TextView
        // that exists. The matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);

        final Action action = (Action) getSerializable();
        final OrgEvaluate orgEvaluate = (OrgEvaluate) result;
        orgEvaluate.typePage = "2";
        View view = inflater.inflate(R.layout.layout_org_evaluate_detail, null);
        ScrollLinearLayout scrollLinearLayout = (ScrollLinearLayout) view.findViewById(R.id.scroll);
        TextView tvTop = (TextView) view.findViewById(R.id.tvTop);
        TextView tvBottom = (TextView) view.findViewById(R.id.tvBottom);
        // The top and bottom TextViews are handed to ScrollLinearLayout together with the
        // evaluation, and no other code here touches them.
        scrollLinearLayout.setOrgEvaluate(orgEvaluate, tvTop, tvBottom);
        MyListView lv = (MyListView) view.findViewById(R.id.lv);
        // The holders below use type values 0 to 3, which matches the 4 given to the adapter.
        GenericAdapter adapter = new GenericAdapter(getActivity(), 4);
        ArrayList<String> pics = orgEvaluate.getPics();

        List<DataHolder> holders = new ArrayList<DataHolder>();
        // 图片
        if (pics != null && !pics.isEmpty()) {
            holders.add(new OrgEvaluateDetailPictureDataHolder(pics, 0));
        }
        // 用户信息
        holders.add(new OrgEvaluateUserInfoDataHolder(orgEvaluate, 1));
        // 评论内容
        holders.add(new OrgEvaluateContentDataHolder(orgEvaluate, 2));
        // 评论数量和浏览数量
        holders.add(new OrgEvaluateDetailLineDataHolder(orgEvaluate, 3));
        adapter.addDataHolders(holders);
        lv.setAdapter(adapter);

        init(view, orgEvaluate);

        // Paging reuses the fragment's own Action object. Type 0 stores pre_comment_id, and any
        // other type stores next_comment_id. refresh() then starts a new load, and
        // doBackgroundLoad reads evaluateId from that Action.
        scrollLinearLayout.setOnPageListener(new ScrollLinearLayout.OnPageListener() {
            @Override
            public void onPageListener(int type) {
                if(type == 0) {
                    //上一页
                    action.put("evaluateId", orgEvaluate.pre_comment_id);
                } else {
                    //下一页
                    action.put("evaluateId", orgEvaluate.next_comment_id);
                }
                refresh();
            }
        });

        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        Action action = (Action) serializable;
        String evaluateId = action.getString("evaluateId");
        return NetManager.getEvaluateDetail(evaluateId);
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
    }

    private void init(View view, final OrgEvaluate orgEvaluate) {
        // 评价数
        tvCommentNum = (TextView) view.findViewById(R.id.tvCommentNum);
        ivCommentIcon = (ImageView) view.findViewById(R.id.ivCommentIcon);
        tvCommentNum.setText(String.valueOf(orgEvaluate.childCommentCount));
        edEvaluate = (EditText) view.findViewById(R.id.edEvaluate);
        tvEvaluate = (TextView) view.findViewById(R.id.tvEvaluate);
        rlBottom = (RelativeLayout) view.findViewById(R.id.bottom);

        rlRight = (RelativeLayout) view.findViewById(R.id.rlRight);
        tvSend = (TextView) view.findViewById(R.id.tvSend);
        //点击输入框
        tvEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountApi.isLogin(true)) {
                    edEvaluate.setVisibility(View.VISIBLE);
                    edEvaluate.requestFocus();
                    // 唤起键盘
                    InputMethodManager inputManager = (InputMethodManager) edEvaluate.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(edEvaluate, 0);

                    ivCommentIcon.setVisibility(View.GONE);
                    tvCommentNum.setVisibility(View.GONE);
                    tvSend.setVisibility(View.VISIBLE);
                    tvEvaluate.setVisibility(View.GONE);
                }
            }
        });
        // Opens the full reply list in GenericActivity, with CommentListFragment chosen through
        // the Action type. The evaluation's own id is passed as comment_id, together with its org
        // and course ids.
        rlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GenericActivity.class);
                Action action = new Action();
                action.put("comment_id", orgEvaluate.id);
                action.put("orgId", orgEvaluate.orgId);
                action.put("courseId", orgEvaluate.courseId);
                action.type = CommentListFragment.class.getSimpleName();
                intent.putExtra("android.intent.extra.TITLE_NAME", "评价");
                intent.putExtra("android.intent.extra.ACTION", action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                getActivity().startActivity(intent);
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = edEvaluate.getText().toString();

                // TextUtils.isEmpty rejects only null and zero-length text, so text made of spaces
                // alone is still sent.
                if (TextUtils.isEmpty(content)) {
                    UiUtil.ToastShort(getActivity(), "内容不能为空");
                } else {
                    send(content);
                }


            }
        });
    }

    /**
     * Posts a reply in the background. The ids come from the fragment's Action, so after paging,
     * evaluateId names the evaluation now on screen. A loading dialog stays up for the whole
     * request and is dismissed on both the result path and the exception path.
     */
    private void send(String content) {

        Action action = (Action) getSerializable();
        String orgId = action.getString("orgId");
        String courseId = action.getString("courseId");
        String evaluateId = action.getString("evaluateId");
        new AsyncWeakTask<String, String, EntityWrapper>(getActivity()) {
            Dialog dialog;

            @Override
            protected void onPreExecute(Object[] objs) {
                super.onPreExecute(objs);
                dialog = LoadingDialog.createLoadingDialog(
                        (Context) objs[0], "正在发布");
                dialog.show();
            }

            @Override
            protected EntityWrapper doInBackgroundImpl(String... params)
                    throws Exception {
                // The params are read by position, so this order must match the execute call at
                // the end: orgId, courseId, evaluateId, content.
                String orgId = params[0];
                String courseId = params[1];
                String evaluateId = params[2];
                String content = params[3];

                // evaluateId is passed in two argument positions of submitEvaluate, and the other
                // optional fields are null.
                return NetManager.submitEvaluate(orgId, courseId, null,
                        content, null, null, null, null, null, null,
                        evaluateId, evaluateId, null);
            }

            @Override
            protected void onPostExecute(Object[] objs, EntityWrapper s) {
                super.onPostExecute(objs, s);
                dialog.dismiss();
                Context context = (Context) objs[0];
                // Only a success result triggers the count event. A failure result and a thrown
                // exception both just show the failure toast, and the typed text is kept in every
                // case.
                if (s.isSuccess()) {
                    UiUtil.ToastShort(context, "评论成功");
                    //刷新评论数量
                    EventBus.getDefault().post("", REFRESH_EVALUATE_DETAIL_COMMENT_NUM);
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
        }.execute(orgId, courseId, evaluateId, content);
    }

    /**
     * Not an override. It returns the bottom bar from edit mode to read mode if the bar is in edit
     * mode, and otherwise finishes the activity. A hidden count text marks edit mode: after the
     * placeholder is tapped, the first back press clears and hides the input and restores the
     * count, and a second press closes the screen.
     */
    public void onBackPressed() {
        if (tvCommentNum != null && tvCommentNum.getVisibility() != View.VISIBLE) {
            tvCommentNum.setVisibility(View.VISIBLE);
            ivCommentIcon.setVisibility(View.VISIBLE);
            tvSend.setVisibility(View.GONE);
            edEvaluate.setText("");
            edEvaluate.setVisibility(View.GONE);
            tvEvaluate.setVisibility(View.VISIBLE);
            //关闭键盘
            InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(tvEvaluate.getWindowToken(), 0);

            tvEvaluate.clearFocus();
        } else
            getActivity().finish();
    }

    @Subscriber(tag = OrgEvaluateDetailFragment.REFRESH_EVALUATE_DETAIL_COMMENT_NUM)
    public void refreshEvaluateDetailCommentNum(String title) {
        if (tvCommentNum != null) {
            int count = 0;
            try {
                count = Integer.parseInt(tvCommentNum.getText().toString());
            } catch (Exception e) {
            }
            count++;
            tvCommentNum.setText(String.valueOf(count));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //关闭键盘
        if (tvEvaluate != null)
        {
            InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(tvEvaluate.getWindowToken(), 0);
        }

        EventBus.getDefault().unregister(this);
    }
}
