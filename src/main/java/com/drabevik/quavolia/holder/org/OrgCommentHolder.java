/*
 * Binds a comment row (avatar, nickname, time and text) for an organization's evaluation list.
 * When the comment answers another user, the text is built as "回复", then a tappable span with that
 * user's nickname that opens their personal page, then the comment body. Taps on the avatar or the
 * name open the author's page with the uid under "ARG_UID". A tap anywhere else on the row goes to
 * the OnItemListener passed to the constructor. onCreateView tags the row with its four views and
 * leaves all binding to onUpdateView.
 */
package com.drabevik.quavolia.holder.org;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.UserInfo;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.manager.entity.OrgEvaluate;
import com.drabevik.quavolia.utils.Tools;
import com.drabevik.quavolia.widgets.CommentTextViewSpan;
import com.drabevik.quavolia.widgets.MyLinkMovementMethod;

public class OrgCommentHolder extends DataHolder {
    /**
     * Called on every row click with no null check, so the constructor must receive a non-null
     * listener.
     */
    private OnItemListener listener;
    public OrgCommentHolder(Object data, OnItemListener listener) {
        super(data);
        this.listener = listener;
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.layout_comment_item, null);
        SimpleDraweeView ivAvatar = (SimpleDraweeView) item.findViewById(R.id.ivAvatar);
        TextView tvName = (TextView) item.findViewById(R.id.tvName);
        TextView tvTime = (TextView) item.findViewById(R.id.tvTime);
        TextView tvContent = (TextView) item.findViewById(R.id.tvContent);

        // This order (avatar, name, time, content) must match the views[0] to views[3] casts in
        // onUpdateView.
        ViewHolder holder = new ViewHolder(ivAvatar, tvName, tvTime, tvContent);
        item.setTag(holder);
        onUpdateView(context,position,item,data);
        return item;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        SimpleDraweeView ivAvatar = (SimpleDraweeView) views[0];
        TextView tvName = (TextView) views[1];
        TextView tvTime = (TextView) views[2];
        TextView tvContent = (TextView) views[3];

        final OrgEvaluate orgEvaluate = (OrgEvaluate) data;
        final UserInfo toInfo = orgEvaluate.to_user_info;
        final UserInfo info = orgEvaluate.userInfo;

        // The reply format is used only when the target user exists and has a non-empty uid;
        // otherwise only the plain comment is shown.
        if (toInfo != null && !TextUtils.isEmpty(toInfo.getUid())) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append("回复");
            if (!TextUtils.isEmpty(toInfo.getNickname())) {
                // The span covers the nickname plus its " :  " separator. With a three-letter
                // nickname the builder already holds "回复" (length 2), and the span runs from 2 to
                // 2 + 7 = 9.
                int len = stringBuilder.length();
                String nickName = toInfo.getNickname() + " :  ";
                stringBuilder.append(nickName);
                CommentTextViewSpan myURLSpan = new CommentTextViewSpan(context, toInfo.getNickname(), "");
                stringBuilder.setSpan(myURLSpan, len, nickName.length() + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                myURLSpan.setOnClickListener(new CommentTextViewSpan.OnClickListener() {
                    @Override
                    public void onClick(String[] params) {
                        Intent intent = new Intent(context, PersonalPageActivity.class);
                        intent.putExtra("ARG_UID", String.valueOf(toInfo.getUid()));
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                });
            }
            if (!TextUtils.isEmpty(orgEvaluate.comment)) {
                stringBuilder.append(orgEvaluate.comment);
            }

            // The link movement method lets the nickname span receive taps.
            tvContent.setMovementMethod(MyLinkMovementMethod.getInstance());
            tvContent.setText(stringBuilder);
        } else {
            if (!TextUtils.isEmpty(orgEvaluate.comment)) {
                tvContent.setText(orgEvaluate.comment);
            } else {
                // An empty comment sets empty text explicitly, so a recycled row does not keep the
                // previous comment.
                tvContent.setText("");
            }
        }

        // When info is null, the avatar and name are left untouched.
        if (info != null) {
            FrescoUtil.showImg(ivAvatar, info.getAvatar128());

            if (!TextUtils.isEmpty(info.getNickname())) {
                tvName.setText(info.getNickname());
            } else {
                tvName.setText("");
            }
        }

        // create_time is passed to Tools.getTopicDate in its string form.
        tvTime.setText(Tools.getTopicDate(String.valueOf(orgEvaluate.create_time)));

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without author info the tap does nothing.
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(context, PersonalPageActivity.class);
                intent.putExtra("ARG_UID", String.valueOf(info.getUid()));
                context.startActivity(intent);
            }
        });

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null) {
                    return;
                }
                Intent intent = new Intent(context, PersonalPageActivity.class);
                intent.putExtra("ARG_UID", String.valueOf(info.getUid()));
                context.startActivity(intent);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole evaluation goes to the listener, not just its text.
                listener.onItemListener(orgEvaluate);
            }
        });
    }

    public interface OnItemListener {
        void onItemListener(OrgEvaluate orgEvaluate);
    }
}
