/*
 * Binds one nested reply under a comment as a single line of text. The line reads as author name,
 * the reply label, then target name and content, with both names clickable to open that user's
 * page. A divider is shown only when isFirst is set, and a voice icon replaces the text body when
 * the content is empty. Views are cached in a ViewHolder tag by onCreateView and rebound by
 * onUpdateView.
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
import com.quavolia.model.entity.ForumUserInfo;
import com.quavolia.model.entity.LzlListItem;
import com.quavolia.model.entity.Sound;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.utils.VoiceUtil;
import com.drabevik.quavolia.widgets.CommentTextViewSpan;
import com.drabevik.quavolia.widgets.MyLinkMovementMethod;

public class ForumDetailCommentLzlDataHolder extends DataHolder {

    /**
     * Read on every bind to show or hide the top divider; the holder never sets it itself, so it
     * stays false unless changed from outside.
     */
    public boolean isFirst = false;

    public ForumDetailCommentLzlDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {

        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_forumdetail_commentlzl, null);
        View line = convertView.findViewById(R.id.line);
        TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
        ImageView ivVoice = (ImageView) convertView.findViewById(R.id.ivVoice);

        // The order here sets the indices read in onUpdateView: divider, text, then voice icon.
        ViewHolder viewHolder = new ViewHolder(line, tvContent, ivVoice);
        convertView.setTag(viewHolder);
        onUpdateView(context, position, convertView, data);

        return convertView;
    }

    @Override
    public void onUpdateView(final Context context, int position, View convertView, Object data) {

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        View[] views = viewHolder.getParams();
        View line = views[0];
        TextView tvContent = (TextView) views[1];
        ImageView ivVoice = (ImageView) views[2];

        // data must be an LzlListItem; the cast fails for any other type.
        LzlListItem item = (LzlListItem) data;
        final Sound sound = item.getSound();
        ForumUserInfo info = item.getUserInfo();
        ForumUserInfo toInfo = item.getToUserInfo();

        // Holds the author's uid once the author part is added. An empty value means no author was
        // shown, so any target may follow.
        String nameStart = "";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (info != null && !TextUtils.isEmpty(info.nickname)) {

            int stlen = stringBuilder.length();
            stringBuilder.append(info.nickname);
            CommentTextViewSpan myURLSpan = new CommentTextViewSpan(context, info.nickname, "");
            // The span covers only the author's nickname, not the reply label appended after it.
            stringBuilder.setSpan(myURLSpan, stlen, stlen + info.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            myURLSpan.setOnClickListener(new CommentTextViewSpan.OnClickListener() {
                @Override
                public void onClick(String[] cardNo) {
                    Intent intent = new Intent(context, PersonalPageActivity.class);
                    // The cast below needs context to be an Activity, or it throws
                    // ClassCastException.
                    intent.putExtra("ARG_UID", String.valueOf(info.getUid()));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            });

            stringBuilder.append(" 回复 ");
            nameStart = info.getUid();
        }

        // The target is skipped when it is the author. For author A (uid 1), target B (uid 2) and
        // content "hi", the text reads "A", the label, "B :  hi"; if B also had uid 1 it would
        // read "A", the label, "hi".
        if (toInfo != null && !nameStart.equals(toInfo.getUid()) && !TextUtils.isEmpty(toInfo.nickname)) {
            int stlen = stringBuilder.length();
            String name = (toInfo.nickname + " :  ");
            stringBuilder.append(name);
            CommentTextViewSpan myURLSpan = new CommentTextViewSpan(context, toInfo.nickname, "");
            // Unlike the author span, this span covers only the nickname and not the " :  "
            // suffix.
            stringBuilder.setSpan(myURLSpan, stlen, stlen + toInfo.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            myURLSpan.setOnClickListener(new CommentTextViewSpan.OnClickListener() {
                @Override
                public void onClick(String[] cardNo) {
                    Intent intent = new Intent(context, PersonalPageActivity.class);
                    intent.putExtra("ARG_UID", String.valueOf(toInfo.getUid()));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            });
        }

        // Both branches set visibility so that a reused view never keeps the divider from an
        // earlier row.
        if (isFirst) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }

        // The icon is hidden first in both branches. It is shown again only when there is no text
        // and a Sound object exists; its URL is not checked here.
        if (!TextUtils.isEmpty(item.content)) {
            ivVoice.setVisibility(View.GONE);
            stringBuilder.append(item.content);
        } else {
            ivVoice.setVisibility(View.GONE);
            if (sound != null) {
                ivVoice.setVisibility(View.VISIBLE);
            }
        }

        tvContent.setText(stringBuilder);
        // The movement method is set so that taps inside the text can reach the two nickname
        // spans.
        tvContent.setMovementMethod(MyLinkMovementMethod.getInstance());

        // The handler is attached on every bind, even while the icon is hidden, and reads the
        // sound captured from this item.
        ivVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceUtil.play(ivVoice, sound.getUrl(), context);
            }
        });

    }
}
