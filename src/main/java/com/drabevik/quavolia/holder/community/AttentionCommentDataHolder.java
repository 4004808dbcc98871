/*
 * Renders one comment row under a followed user's post as a single styled line: the author's name,
 * an optional "回复" reply target, then either the text or a voice button. onCreateView inflates the
 * row, caches the line, text and voice views in a ViewHolder tag, and then runs onUpdateView.
 * onUpdateView reads them back by index and rebinds everything from the CommentItem. Both name
 * spans open PersonalPageActivity with the relevant uid. The host sets isShowLine and
 * isShowTVPaddingBottom before binding, and they are read on every update.
 */
package com.drabevik.quavolia.holder.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.UserInfo;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.utils.VoiceUtil;
import com.drabevik.quavolia.widgets.CommentTextViewSpan;
import com.drabevik.quavolia.widgets.MyLinkMovementMethod;

public class AttentionCommentDataHolder extends DataHolder {

    /**
     * Read on each onUpdateView: the divider is VISIBLE when true, otherwise INVISIBLE, so it
     * still takes up space.
     */
    public boolean isShowLine = false; // 是否显示分割线 默认不显示
    /**
     * When true, the text's parent gets the dimen bottom padding; when false, it gets 0.
     */
    public boolean isShowTVPaddingBottom;

    public AttentionCommentDataHolder(Object object, int itemType) {
        super(object, itemType);
    }

    @Override
    public View onCreateView(Context context, int position, Object object) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_community_attention_comment_item, null);
        TextView tvComment = (TextView) layout.findViewById(R.id.tvComment);
        final ImageView ivVoice = (ImageView) layout.findViewById(R.id.ivVoice);
        final View line = layout.findViewById(R.id.line);

        // The order here (line, text, voice) is the index order that onUpdateView reads back from
        // getParams().
        ViewHolder viewHolder = new ViewHolder(line, tvComment, ivVoice);
        layout.setTag(viewHolder);

        // Binds once at creation, so a freshly inflated row already shows the item's data.
        onUpdateView(context, position, layout, object);
        return layout;

    }

    @Override
    public void onUpdateView(final Context context, int position, View layout, Object object) {
        ViewHolder viewHolder = (ViewHolder) layout.getTag();
        View[] params = viewHolder.getParams();
        View line = params[0];
        final TextView tvComment = (TextView) params[1];
        final ImageView ivVoice = (ImageView) params[2];
        final ForumItem.CommentItem commentItem = (ForumItem.CommentItem) object;
        String nickName = commentItem.userInfo.getNickname();
        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder();
        final UserInfo toUserInfo = commentItem.toUserInfo;
        // The reply form is used only when a target user exists, has a different uid from the
        // author (compared as strings), and has a non-empty nickname. Otherwise the code falls to
        // the plain "name: " form.
        if (null != toUserInfo && !String.valueOf(toUserInfo.getUid()).equals(String.valueOf(commentItem.userInfo.getUid())) && !TextUtils.isEmpty(toUserInfo.getNickname())) {
            stylesBuilder.append(nickName);
            stylesBuilder.append("回复");
            // len marks where the target's name starts. For author "Ann" and target "Bo": "Ann回复"
            // gives len = 5, and the span covers 5..9 over "Bo: ".
            int len = stylesBuilder.length();
            String toNickName = toUserInfo.getNickname()+": ";
            stylesBuilder.append(toNickName);
            CommentTextViewSpan myURLSpan = new CommentTextViewSpan(context, toNickName, "");
            stylesBuilder.setSpan(myURLSpan, len, len + toNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //被回复人的名字点击跳个人主页
            myURLSpan.setOnClickListener(new CommentTextViewSpan.OnClickListener() {
                @Override
                public void onClick(String[] ids) {
                    Intent intent = new Intent(context, PersonalPageActivity.class);
                    intent.putExtra("ARG_UID", String.valueOf(toUserInfo.getUid()));
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            });
        } else {
            // In this branch the ": " becomes part of nickName, so the author span set below also
            // covers the colon. In the reply branch it covers only the bare name.
            nickName +=": ";
            stylesBuilder.append(nickName);
        }
        // With a playable sound URL, the comment text is not appended and the voice icon is shown
        // instead. Otherwise the text is appended and the icon is hidden, with its listener
        // cleared.
        if (commentItem.sound != null && !TextUtils.isEmpty(commentItem.sound.getUrl())){
            ivVoice.setVisibility(View.VISIBLE);
            ivVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoiceUtil.play(ivVoice, commentItem.sound.getUrl(), context);
                }
            });
        }else {
            stylesBuilder.append(commentItem.content);
            ivVoice.setVisibility(View.GONE);
            ivVoice.setOnClickListener(null);
        }
        // The author span always starts at offset 0 because the author's name is always the first
        // text appended, in both branches.
        CommentTextViewSpan myURLSpan = new CommentTextViewSpan(context, nickName, "");
        stylesBuilder.setSpan(myURLSpan, 0, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvComment.setText(stylesBuilder);
        // A link-capable movement method is needed for clicks on the CommentTextViewSpan ranges to
        // reach their listeners.
        tvComment.setMovementMethod(MyLinkMovementMethod.getInstance());
        if (isShowLine){
            line.setVisibility(View.VISIBLE);
        }else {
            line.setVisibility(View.INVISIBLE);
        }
        // Both branches set the bottom padding explicitly, so the result does not depend on
        // padding an earlier bind left on the same layout.
        if (isShowTVPaddingBottom){
            int paddBottom = context.getResources().getDimensionPixelSize(R.dimen.community_attention_comment_item_tv_padding_bottom);
            View parent = (View) tvComment.getParent();
            parent.setPadding(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingRight(), paddBottom);
        }else {
            View parent = (View) tvComment.getParent();
            parent.setPadding(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingRight(), 0);
        }
        //点击跳个人主页
        myURLSpan.setOnClickListener(new CommentTextViewSpan.OnClickListener() {
            @Override
            public void onClick(String[] ids) {
                Intent intent = new Intent(context, PersonalPageActivity.class);
                intent.putExtra("ARG_UID", String.valueOf(commentItem.userInfo.getUid()));
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }
}
