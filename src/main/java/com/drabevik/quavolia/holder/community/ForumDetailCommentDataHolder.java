/*
 * Binds one forum comment row (a ReplyItem) into a recycled list item. It shows text or a voice
 * clip, the author's avatar, name and time, and a like toggle, and opens a popup menu for other
 * users' comments. Top-level comments (commentType 1) show their body in the main content area.
 * Other comments that target a user are drawn in the discuss block with a clickable target name.
 * Tapping a row fills the shared ReplyLayout through reply(), and the popup's result is written
 * back into the adapter's other holders before a full refresh.
 */
package com.drabevik.quavolia.holder.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.ForumApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.ForumUserInfo;
import com.quavolia.model.entity.LzlListItem;
import com.quavolia.model.entity.ReplyItem;
import com.quavolia.model.entity.Sound;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.manager.entity.ForumDetail;
import com.drabevik.quavolia.utils.Tools;
import com.drabevik.quavolia.utils.VoiceUtil;
import com.drabevik.quavolia.widgets.CommentTextViewSpan;
import com.drabevik.quavolia.widgets.ForumDetailCommentWindow;
import com.drabevik.quavolia.widgets.MyLinkMovementMethod;
import com.drabevik.quavolia.widgets.ReplyLayout;

import java.util.List;

public class ForumDetailCommentDataHolder extends DataHolder {

    /**
     * Reply input shared by every row; reply() writes its target into it, so the last row tapped
     * wins.
     */
    private ReplyLayout replyLayout;

    /**
     * Taken from forumDetail in the constructor, so a null forumDetail throws there; reply() bumps
     * its student reply count.
     */
    private ForumItem forumItem;
    private ForumDetail forumDetail;
    /**
     * Compared against the current user's uid when a commentType 1 row is bound, so it must be set
     * before those rows bind or equals() throws.
     */
    public String uid;
    private GenericAdapter adapter;
    public boolean commentType;
    /**
     * Last count computed by a like toggle in any row of this holder; each toggle writes it
     * straight back into its own item.
     */
    private int support_count;


    public ForumDetailCommentDataHolder(Object data, int type, ReplyLayout replyLayout, ForumDetail forumDetail, GenericAdapter adapter) {
        super(data, type);
        this.replyLayout = replyLayout;
        this.forumItem = forumDetail.forumItem;
        this.forumDetail = forumDetail;
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {

        // Views are found once here and cached in a ViewHolder tag, so onUpdateView can rebind a
        // reused convertView without searching again.
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_forumdetail_comment_data, null);
        SimpleDraweeView ivAvatar = (SimpleDraweeView) convertView.findViewById(R.id.ivAvatar);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
        ImageView ivSupport = (ImageView) convertView.findViewById(R.id.ivSupport);
        TextView tvSupportNum = (TextView) convertView.findViewById(R.id.tvSupportNum);
        ImageView ivMore = (ImageView) convertView.findViewById(R.id.ivMore);
        RelativeLayout layoutVoice = (RelativeLayout) convertView.findViewById(R.id.item_voice_layout);
        ImageView ivVoice = (ImageView) convertView.findViewById(R.id.item_voice_img);
        TextView tvVoice = (TextView) convertView.findViewById(R.id.item_voice_text);
        LinearLayout layoutDiscuss = (LinearLayout) convertView.findViewById(R.id.item_discuss_layout);
        TextView tvDiscussName = (TextView) convertView.findViewById(R.id.tvDiscussName);
        TextView tvDiscussContent = (TextView) convertView.findViewById(R.id.tvDiscussContent);
        ImageView ivDiscussVoice = (ImageView) convertView.findViewById(R.id.ivDiscussVoice);

        // The order here sets the indices read in onUpdateView. Slots 7 and 8 are null
        // placeholders and are never read, and slot 13 is cached but not read on update.
        ViewHolder viewHolder = new ViewHolder(ivAvatar, tvName, tvTime, tvContent, ivSupport,
                tvSupportNum, ivMore, null, null,
                layoutVoice, ivVoice, tvVoice, layoutDiscuss, tvDiscussName, tvDiscussContent, ivDiscussVoice);
        convertView.setTag(viewHolder);
        onUpdateView(context, position, convertView, data);
        return convertView;
    }

    @Override
    public void onUpdateView(final Context context, int position, View convertView, Object data) {

        // The tag must be the ViewHolder built in onCreateView; any other tag makes this cast
        // fail.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        View[] views = viewHolder.getParams();
        SimpleDraweeView ivAvatar = (SimpleDraweeView) views[0];
        TextView tvName = (TextView) views[1];
        TextView tvTime = (TextView) views[2];
        TextView tvContent = (TextView) views[3];
        ImageView ivSupport = (ImageView) views[4];
        TextView tvSupportNum = (TextView) views[5];
        ImageView ivMore = (ImageView) views[6];
        RelativeLayout layoutVoice = (RelativeLayout) views[9];
        ImageView ivVoice = (ImageView) views[10];
        TextView tvVoice = (TextView) views[11];
        LinearLayout layoutDiscuss = (LinearLayout) views[12];
        TextView tvDiscussContent = (TextView) views[14];
        ImageView ivDiscussVoice = (ImageView) views[15];

        final ReplyItem item = (ReplyItem) data;
        final ForumUserInfo info = item.getUserInfo();
        final ForumUserInfo toInfo = item.toUserInfo;
        final Sound sound = item.getSound();

        // Every visibility is reset before it is chosen, because a reused view may still hold the
        // state of the row it showed before.
        tvContent.setVisibility(View.GONE);
        layoutVoice.setVisibility(View.GONE);

        // The main content area is used for top-level comments and for commentType 2 rows with no
        // target uid. A type-2 row whose toInfo uid is "42" leaves both areas hidden and goes to
        // the discuss block below instead.
        if (item.commentType == 1 || (item.commentType == 2 && (toInfo == null || TextUtils.isEmpty(toInfo.uid)))) {
            // Text wins over voice. The voice bubble appears only when the content is empty and
            // the sound has a non-empty URL.
            if (TextUtils.isEmpty(item.content)) {
                if (sound != null && !TextUtils.isEmpty(sound.getUrl())) {
                    layoutVoice.setVisibility(View.VISIBLE);
                    // Appends a double-quote mark to the duration, so a duration of 12 shows as
                    // 12".
                    tvVoice.setText(sound.getDuration() + "\"");
                    playVoice(layoutVoice, ivVoice, sound.getUrl(), context);
                }
            } else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(item.getContent());
            }
        }

        ivMore.setVisibility(View.GONE);

        layoutDiscuss.setVisibility(View.GONE);
        if (item.commentType == 1) {

            // The popup menu is offered only on comments written by someone other than the current
            // user.
            if (!UserApi.getUid().equals(info.getUid())) {
                ivMore.setVisibility(View.VISIBLE);
            }

            // Tapping the row opens a reply only when the current user wrote the comment or
            // matches the holder's uid. Otherwise the listener is cleared so a reused view cannot
            // keep an older row's handler.
            if (UserApi.getUid().equals(item.getUserInfo().getUid()) || uid.equals(UserApi.getUid())) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reply(item);
                    }
                });
            } else {
                convertView.setOnClickListener(null);
            }

        } else {

            if (toInfo != null && !TextUtils.isEmpty(toInfo.uid)) {

                // The text is built as the fixed reply label, then the target's nickname followed
                // by " :  ", then the content.
                layoutDiscuss.setVisibility(View.VISIBLE);

                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append("回复");
                if (!TextUtils.isEmpty(toInfo.nickname)) {
                    int stlen = stringBuilder.length();
                    String name = (toInfo.nickname + " :  ");
                    stringBuilder.append(name);
                    CommentTextViewSpan myURLSpan = new CommentTextViewSpan(context, toInfo.nickname, "");
                    // Here the clickable span covers the nickname and its " :  " suffix.
                    stringBuilder.setSpan(myURLSpan, stlen, stlen + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    myURLSpan.setOnClickListener(new CommentTextViewSpan.OnClickListener() {
                        @Override
                        public void onClick(String[] cardNo) {
                            // The cast below needs context to be an Activity, or it throws
                            // ClassCastException.
                            Intent intent = new Intent(context, PersonalPageActivity.class);
                            intent.putExtra("ARG_UID", String.valueOf(toInfo.getUid()));
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        }
                    });
                }

                // Both the visibility and the click listener are cleared first, so a reused view
                // cannot keep an old row's voice handler.
                ivDiscussVoice.setVisibility(View.GONE);
                ivDiscussVoice.setOnClickListener(null);
                if (!TextUtils.isEmpty(item.content)) {
                    stringBuilder.append(item.content);
                } else {
                    if (sound != null && !TextUtils.isEmpty(sound.getUrl())) {
                        ivDiscussVoice.setVisibility(View.VISIBLE);
                        // The same ImageView is both the tap target and the view passed to
                        // VoiceUtil for playback.
                        playVoice(ivDiscussVoice, ivDiscussVoice, sound.getUrl(), context);
                    }
                }

                tvDiscussContent.setText(stringBuilder);
                // The movement method is set so that taps inside the text can reach the nickname
                // span.
                tvDiscussContent.setMovementMethod(MyLinkMovementMethod.getInstance());
            }
            // Every non-top-level row can be tapped to reply, whatever the current user.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reply(item);
                }
            });
        }

        if (null != info) {
            FrescoUtil.showImg(ivAvatar, info.getAvatar128());
            if (!TextUtils.isEmpty(info.nickname))
                tvName.setText(info.getNickname());
            else
                tvName.setText("");

        }

        // create_time is turned into a String before Tools.getTopicDate formats it.
        tvTime.setText(Tools.getTopicDate(String.valueOf(item.getCreate_time())));
        // The avatar opens the author's personal page. This reads item.getUserInfo() directly,
        // unlike the null-guarded block above.
        jumpToPersonalPage(context, ivAvatar, String.valueOf(item.getUserInfo().getUid()));
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user info is read again at click time, so it reflects any relationship
                // change written by an earlier popup selection.
                ForumUserInfo info = item.getUserInfo();
                final ForumDetailCommentWindow commentWindow = new ForumDetailCommentWindow(context, info);
                commentWindow.showPopupWindow(ivMore);
                commentWindow.setOnCommunitySelectListener(new ForumDetailCommentWindow.FourmDetailSelectListener() {
                    @Override
                    public void onSelect(ForumUserInfo teacherUserInfo) {
                        // Propagate the changed relationship to every comment by the same user
                        int count = adapter.getRealCount();
                        // Only top-level ReplyItem holders are updated. Each gets the relationship
                        // changed in place on its own ForumUserInfo, and one notifyDataSetChanged
                        // then redraws them all.
                        for (int i = 0; i < count; i++) {
                            DataHolder dataHolder = adapter.queryDataHolder(i);
                            Object object = dataHolder.getData();
                            if (object instanceof ReplyItem) {
                                ReplyItem replyItem = (ReplyItem) object;
                                if (replyItem.commentType == 1) {
                                    ForumUserInfo userInfo = replyItem.getUserInfo();
                                    if (teacherUserInfo.uid.equals(userInfo.uid)) {
                                        userInfo.relationship = teacherUserInfo.relationship;
                                    }
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // Only 0 counts as not liked; any other value shows the highlighted icon and orange count.
        int isSupport = item.getIsSupportd();
        if (isSupport == 0) {
            ivSupport.setImageResource(R.drawable.topic_support_good);
            tvSupportNum.setTextColor(Color.parseColor("#808080"));
        } else {
            ivSupport.setImageResource(R.drawable.topic_support_good_pre);
            tvSupportNum.setTextColor(Color.parseColor("#ff5a00"));
        }

        tvSupportNum.setText(String.valueOf(item.getSupport_count()));
        ivSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountApi.isLogin(true)) {
                    // The current like state is sent with the request. The UI and item change only
                    // after a successful response, and a failed call or a response with isSuccess
                    // false leaves everything as it was.
                    ForumApi.doReplySupport(item.getReply_id(), item.getIsSupportd(), new ApiListener<EntityWrapper>() {
                        @Override
                        public void onSuccess(EntityWrapper entityWrapper) {
                            if (!entityWrapper.isSuccess()) {
                                return;
                            }
                            // Flips the state locally from the value read now. A count of 5 with
                            // state 0 becomes 6 with state 1, and the reverse subtracts one.
                            // Values other than 0 and 1 change nothing.
                            if (item.getIsSupportd() == 0) {
                                ivSupport.setImageResource(R.drawable.topic_support_good_pre);
                                tvSupportNum.setTextColor(Color.parseColor("#ff5a00"));
                                item.setIsSupportd(1);
                                support_count = item.getSupport_count() + 1;
                                item.setSupport_count(support_count);
                                tvSupportNum.setText("" + support_count);
                            } else if (item.getIsSupportd() == 1) {
                                ivSupport.setImageResource(R.drawable.topic_support_good);
                                tvSupportNum.setTextColor(Color.parseColor("#808080"));
                                item.setIsSupportd(0);
                                support_count = item.getSupport_count() - 1;
                                item.setSupport_count(support_count);
                                tvSupportNum.setText("" + support_count);
                            }
                        }

                        @Override
                        public void onFaile() {

                        }

                    });
                }
            }
        });

    }

    /**
     * Only attaches the click handler; playback starts on tap, with ivVoice passed to VoiceUtil
     * and v used as the tap target.
     */
    private void playVoice(View v, final ImageView ivVoice, final String url, final Context context) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceUtil.play(ivVoice, url, context);
            }
        });
    }

    /**
     * The uid is captured as a String when bound, so the tap opens the page of the author at bind
     * time.
     */
    private void jumpToPersonalPage(final Context context, View view, final String uid) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalPageActivity.class);
                intent.putExtra("ARG_UID", uid);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    /**
     * Sets where the next reply goes. Top-level comments are targeted by id, and other comments by
     * the author's uid.
     */
    private void reply(ReplyItem item) {
        if (item.commentType == 1) {

            // If the author replies to their own comment that already has nested replies, the
            // target is the newest nested entry's lzl_id in "lzl_reply" mode. With no nested
            // replies it falls back to the comment's own reply_id.
            if (UserApi.getUid().equals(item.getUserInfo().getUid())) {

                List<LzlListItem> lzlList = item.getLzlList();
                if (lzlList != null && !lzlList.isEmpty()) {
                    LzlListItem lzlListItem = lzlList.get(lzlList.size() - 1);
                    replyLayout.setParams(item, lzlListItem.getLzl_id(), "lzl_reply");
                } else {
                    replyLayout.setParams(item, item.getReply_id(), "reply");
                }

                replyLayout.setHint("");

            } else {

                // For other users, the newest nested entry's to_f_reply_id is used, still in
                // "reply" mode.
                List<LzlListItem> lzlList = item.getLzlList();
                if (lzlList != null && !lzlList.isEmpty()) {
                    LzlListItem lzlListItem = lzlList.get(lzlList.size() - 1);
                    replyLayout.setParams(item, lzlListItem.getTo_f_reply_id(), "reply");
                } else {
                    replyLayout.setParams(item, item.getReply_id(), "reply");
                }

                replyLayout.setHint("");
            }

        } else {

            // Clears earlier input before retargeting to the author's uid. The reply count is
            // raised by one here, when the target is set, not after anything is sent.
            replyLayout.clear();
            replyLayout.setToUid(item.getUserInfo().getUid());
            replyLayout.setHint("");
            if (forumItem != null) {
                forumItem.studentReplyTotalCount += 1;
            }
        }
    }

}
