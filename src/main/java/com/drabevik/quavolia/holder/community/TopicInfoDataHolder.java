/*
 * Binds one forum post row in a community list: the poster's avatar, name and time line, the post
 * content with clickable user and topic tags, and a follow button. Taps open the poster's profile,
 * the post detail, or a tagged user or topic. onCreateView inflates the layout, caches its seven
 * child views in a ViewHolder set as the row's tag, then calls onUpdateView, which also rebinds
 * recycled rows and reads those views back by index. getContentLable turns the tagged content
 * string into a SpannableStringBuilder of plain text and clickable spans. A follow or unfollow
 * changes the shared UserInfo, redraws the button through attentionStatus, and setAttention copies
 * the new relationship to every ForumItem in mAdapter with the same uid.
 */
package com.drabevik.quavolia.holder.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.drabevik.quavolia.utils.UiUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ExtInfo;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.TopicInfo;
import com.quavolia.model.entity.UserInfo;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.forum.ForumDetailActivity;
import com.drabevik.quavolia.activity.forum.SubjectDetailActivity;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.manager.SubmitHttpRequest;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.utils.Tools;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.CommentTextViewSpan;
import com.drabevik.quavolia.widgets.MyLinkMovementMethod;

import java.util.List;

public class TopicInfoDataHolder extends DataHolder {

    /**
     * Set from outside this holder. While it is null, a follow change updates only this row's
     * UserInfo and not other rows by the same user.
     */
    public GenericAdapter mAdapter;

    public TopicInfoDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_topic_info_item, null);
        SimpleDraweeView ivAvatar = (SimpleDraweeView) view.findViewById(R.id.ivAvatar);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        // Keeps the layout's default name colors in the name view's tag, so onUpdateView can
        // restore them when a recycled row is rebound to a user outside groups 5 and 6.
        tvName.setTag(tvName.getTextColors());
        TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        View llAttention = view.findViewById(R.id.llAttention);
        ImageView ivAttention = (ImageView) view.findViewById(R.id.ivAttention);
        TextView tvAttention = (TextView) view.findViewById(R.id.tvAttention);

        // The order of views here is the order onUpdateView reads them back as indexes 0 to 6.
        // Changing one order means changing the other.
        ViewHolder holder = new ViewHolder(ivAvatar, tvName, tvTime, tvContent, llAttention,
                ivAttention, tvAttention);
        view.setTag(holder);
        // Fresh and recycled rows go through the same binding code.
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        final SimpleDraweeView ivAvatar = (SimpleDraweeView) views[0];
        final TextView tvName = (TextView) views[1];
        final TextView tvTime = (TextView) views[2];
        final TextView tvContent = (TextView) views[3];
        final View llAttention = views[4];
        final ImageView ivAttention = (ImageView) views[5];
        final TextView tvAttention = (TextView) views[6];
        final ForumItem item = (ForumItem) data;

        if (item.getUserInfo() != null)
            FrescoUtil.showImg(ivAvatar, item.getUserInfo().getAvatar128());
        // Only groups 5 and 6 set a name color. Any other group gets the layout's default color.
        if (item.getUserInfo() != null && item.getUserInfo().getGroup() == 5) {
            tvName.setTextColor(Color.parseColor("#000000"));
        } else if (item.getUserInfo() != null && item.getUserInfo().getGroup() == 6) {
            tvName.setTextColor(Color.parseColor("#ff5a00"));
        } else if (tvName.getTag() instanceof ColorStateList) {
            tvName.setTextColor((ColorStateList) tvName.getTag());
        }
        // Clearing the name keeps a recycled row from showing the previous poster's nickname.
        if (item.getUserInfo() != null && item.getUserInfo().getNickname() != null) {
            tvName.setText(item.getUserInfo().getNickname());
        } else {
            tvName.setText("");
        }
        String time = "";
        // Inside the post detail screen the row shows the post's creation time. Everywhere else it
        // shows the last reply time.
        if (context instanceof ForumDetailActivity) {
            time = Tools.getTopicDate(String.valueOf(item.getCreate_time()));
        } else {
            time = Tools.getTopicDate(String.valueOf(item.getLast_reply_time()));
        }

        // The time line is the formatted time followed by each non-empty college and major value,
        // space-separated, in ext info list order. For example, time "T", college "C" and major
        // "M" give "T C M".
        StringBuilder sbTime = new StringBuilder(time);
        UserInfo userInfo = item.getUserInfo();
        if (userInfo != null) {
            List<ExtInfo> extInfo = userInfo.getExtinfo();
            if (extInfo != null && !extInfo.isEmpty()) {
                for (ExtInfo info : extInfo) {
                    if ("college".equals(info.getField_name()) && !TextUtils.isEmpty(info.getField_content())) {
                        sbTime.append(" ").append(info.getField_content());
                    }
                    if ("major".equals(info.getField_name()) && !TextUtils.isEmpty(info.getField_content())) {
                        sbTime.append(" ").append(info.getField_content());
                    }
                }
            }
        }
        tvTime.setText(sbTime.toString());

        StringBuffer sbContent = new StringBuffer();
        // A topic with both id and title becomes a leading <topic id='..' title='..'/> tag ahead
        // of the post text, so getContentLable shows it first as a clickable #title#.
        TopicInfo topic_info = item.topic_info;
        if (topic_info != null && !TextUtils.isEmpty(topic_info.title)
                && !TextUtils.isEmpty(topic_info.id)) {
            sbContent.append("<topic").append(" id='").append(topic_info.id).append("'")
                    .append(" title='").append(topic_info.title).append("'")
                    .append("/>");
        }
        if (!TextUtils.isEmpty(item.content)) {
            sbContent.append(item.content);
        }

        // With neither a topic tag nor text, the content view is hidden.
        if (!TextUtils.isEmpty(sbContent)) {
            tvContent.setVisibility(View.VISIBLE);
            getContentLable(context, tvContent, sbContent.toString());
        } else {
            tvContent.setVisibility(View.GONE);
        }

        // The button shows only for tab 3 items flagged to show it that have a user.
        // attentionStatus reads userInfo.relationship without its own null check, so the user
        // check here must stay.
        if (item.tab == 3 && item.isShowAttention && item.getUserInfo() != null) {
            llAttention.setVisibility(View.VISIBLE);
            attentionStatus(context, item, llAttention, ivAttention, tvAttention);
        } else {
            llAttention.setVisibility(View.GONE);
        }
        // The transition call casts context to Activity, so the row must be bound with an Activity
        // context.
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getUserInfo() == null) {
                    return;
                }
                Intent intent = new Intent(context, PersonalPageActivity.class);
                intent.putExtra("ARG_UID", String.valueOf(item.getUserInfo().getUid()));
                intent.putExtra("title", item.getUserInfo().getNickname());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(com.drabevik.quavolia.R.anim.slide_right_in, com.drabevik.quavolia.R.anim.slide_left_out);
            }
        });

        // Opens the post detail with the post id, the community and, when a user is present, the
        // poster's uid and group. Inside ForumDetailActivity the tap does nothing, so the detail
        // screen is not opened again from itself.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(context instanceof ForumDetailActivity)) {
                    Intent intent = new Intent(context, ForumDetailActivity.class);
                    intent.putExtra("POSTID", String.valueOf(item.getPost_id()));
                    intent.putExtra("community", item.getCommunity());
                    if (item.getUserInfo() != null) {
                        intent.putExtra("UID", item.getUserInfo().getUid());
                        intent.putExtra("group", item.getUserInfo().getGroup());
                    }
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Draws the follow button from userInfo.relationship and attaches its click handler. A
     * relationship of 0 or 1 counts as not followed: add background, dark text, icon shown. Any
     * other value counts as followed: grey text, icon hidden. The handler reads relationship again
     * at click time, so it acts on the current value rather than the one drawn.
     */
    private void attentionStatus(final Context context, final ForumItem item
            , final View llAttention, final ImageView ivAttention, final TextView tvAttention) {
        final UserInfo userInfo = item.getUserInfo();
        if (userInfo.relationship == 1 || userInfo.relationship == 0) {
            llAttention.setBackgroundResource(R.drawable.topic_add_attention_bg_shape);
            tvAttention.setTextColor(Color.parseColor("#212121"));
            tvAttention.setText("关注");
            ivAttention.setVisibility(View.VISIBLE);
        } else {
            llAttention.setBackgroundResource(R.drawable.topic_had_been_attention_bg_shape);
            tvAttention.setTextColor(Color.parseColor("#BDBDBD"));
            tvAttention.setText("已关注");
            ivAttention.setVisibility(View.GONE);
        }

        llAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the login check returns false, the click does nothing more.
                if (AccountApi.isLogin(true)) {
                    if (userInfo.relationship == 1 || userInfo.relationship == 0) {
                        // On success the relationship becomes 2. The listener is cleared, then
                        // attentionStatus redraws the button and attaches a fresh handler for the
                        // followed state, and setAttention copies the value to other rows. On
                        // failure the state is unchanged and only a toast appears.
                        SubmitHttpRequest.attentionUser(userInfo.getUid(), new ApiListener<EntityWrapper>() {
                            @Override
                            public void onSuccess(EntityWrapper entityWrapper) {
                                userInfo.relationship = 2;
                                llAttention.setOnClickListener(null);
                                attentionStatus(context, item, llAttention, ivAttention, tvAttention);
                                setAttention(userInfo);
                            }

                            @Override
                            public void onFaile() {
                                UiUtil.ToastShort(context, "关注失败");
                            }
                        });
                    } else {
                        // Unfollowing asks for confirmation first, and only the confirm click
                        // sends the request. On success the relationship is set to 1 and the
                        // button is redrawn and shared the same way as for a follow.
                        UiUtils.DialogEnquire(context, "确定要取消关注吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                SubmitHttpRequest.cancelAttentionUser(userInfo.getUid(), new ApiListener<EntityWrapper>() {
                                    @Override
                                    public void onSuccess(EntityWrapper entityWrapper) {
                                        userInfo.relationship = 1;
                                        llAttention.setOnClickListener(null);
                                        attentionStatus(context, item, llAttention, ivAttention, tvAttention);
                                        setAttention(userInfo);
                                    }

                                    @Override
                                    public void onFaile() {
                                        UiUtil.ToastShort(context, "取消关注失败");
                                    }
                                });
                            }
                        });
                    }
                }
            }

        });
    }

    /**
     * Walks every real item of mAdapter and copies the relationship onto each ForumItem whose user
     * has the same uid, this row's own item included. userInfo.uid is the receiver of equals, so
     * it must be non-null. Only the data changes; other rows show the new state the next time they
     * are bound.
     */
    private void setAttention(UserInfo userInfo) {
        if (mAdapter != null) {
            int count = mAdapter.getRealCount();
            for (int i = 0; i < count; i++) {

                Object object = mAdapter.queryDataHolder(i).getData();
                if (object instanceof ForumItem) {
                    ForumItem objectForumItem = (ForumItem) object;
                    UserInfo objectUserInfo = objectForumItem.getUserInfo();
                    if (objectUserInfo != null && userInfo.uid.equals(objectUserInfo.uid)) {
                        objectUserInfo.relationship = userInfo.relationship;
                    }
                }
            }
        }
    }

    // Turns <user id='..' nickname='..'/> and <topic id='..' title='..'/> tags into clickable spans.
    private void getContentLable(final Context context, TextView tvContent, String content) {
        // Builds the styled text piece by piece. Text before each tag is appended plain, the tag
        // becomes a span, and the rest of content is appended at the end.
        SpannableStringBuilder stylesBuilder = new SpannableStringBuilder();
        try {
            // The loop runs while the remaining text contains "<user" together with "id" and
            // "nickname" anywhere, or "<topic" together with "id" and "title". The inner loop
            // handles one tag and breaks, and this outer loop tests again on the shortened
            // content.
            while (content.contains("<user") && content.contains("id") && content.contains("nickname")
                    || content.contains("<topic") && content.contains("id") && content.contains("title")) {
                while (content.contains("<user") && content.contains("id") && content.contains("nickname")
                        || content.contains("<topic") && content.contains("id") && content.contains("title")) {
                    int userPos = content.indexOf("<user");
                    int topicPos = content.indexOf("<topic");
                    // Whichever tag starts earlier in the remaining text is handled on this pass.
                    if (userPos != -1 && ((topicPos != -1 && userPos < topicPos) || topicPos == -1)) {
                        // The tag's end is taken as the first "/>" in the remaining text.
                        int userEndPos = content.indexOf("/>");
                        String strUser = content.substring(userPos, userEndPos + 2);

                        String userId = "";
                        String nickname = "";

                        // Values are taken by quote position, not by attribute name: the first
                        // quoted value is the id and the next is the nickname. For example, "<user
                        // id='7' nickname='Ann'/>" gives userId "7" and nickname "Ann".
                        if (strUser.contains("id")) {
                            int valuePos = strUser.indexOf("'");
                            strUser = strUser.substring(valuePos + 1);
                            valuePos = strUser.indexOf("'");
                            userId = strUser.substring(0, valuePos);
                            strUser = strUser.substring(valuePos + 1);
                        }
                        if (strUser.contains("nickname")) {
                            int valuePos = strUser.indexOf("'");
                            strUser = strUser.substring(valuePos + 1);
                            nickname = strUser.substring(0, strUser.indexOf("'"));
                        }

                        // Content is cut just past the tag's "/>", so the next pass starts after
                        // this tag.
                        stylesBuilder.append(content.substring(0, userPos));
                        content = content.substring(userEndPos + 2);

                        int stylesBuilderLen = stylesBuilder.length();
                        StringBuffer title = new StringBuffer();
                        title.append("@").append(nickname);
                        stylesBuilder.append(title);
                        final CommentTextViewSpan myURLSpan = new CommentTextViewSpan(context, title.toString(), userId, nickname);
                        // The span covers exactly the "@nickname" just appended. With "hi "
                        // already built and nickname "Ann", it spans 3 to 7.
                        stylesBuilder.setSpan(myURLSpan, stylesBuilderLen, title.length() + stylesBuilderLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The click reads params[0] and params[1] and passes them to the profile
                        // screen as its uid and title.
                        myURLSpan.setOnClickListener(new CommentTextViewSpan.OnClickListener() {
                            @Override
                            public void onClick(String[] params) {
                                Intent intent = new Intent(context, PersonalPageActivity.class);
                                intent.putExtra("ARG_UID", params[0]);
                                intent.putExtra("title", params[1]);
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            }
                        });
                        break;
                    } else if (topicPos != -1 && ((userPos != -1 && topicPos < userPos) || userPos == -1)) {
                        int topicEndPos = content.indexOf("/>");
                        String strTopic = content.substring(topicPos, topicEndPos + 2);

                        String topicId = "";
                        String topicTitle = "";

                        if (strTopic.contains("id")) {
                            int valuePos = strTopic.indexOf("'");
                            strTopic = strTopic.substring(valuePos + 1);
                            valuePos = strTopic.indexOf("'");
                            topicId = strTopic.substring(0, valuePos);
                            strTopic = strTopic.substring(valuePos + 1);
                        }
                        if (strTopic.contains("title")) {
                            int valuePos = strTopic.indexOf("'");
                            strTopic = strTopic.substring(valuePos + 1);
                            valuePos = strTopic.indexOf("'");
                            topicTitle = strTopic.substring(0, valuePos);
                        }

                        stylesBuilder.append(content.substring(0, topicPos));
                        int stylesBuilderLen = stylesBuilder.length();
                        StringBuffer title = new StringBuffer();
                        // Topics are shown as #title#, and the span covers that whole text
                        // including both marks.
                        title.append("#").append(topicTitle).append("#");
                        stylesBuilder.append(title);
                        CommentTextViewSpan myURLSpan = new CommentTextViewSpan(context, title.toString(), topicId, topicTitle);
                        stylesBuilder.setSpan(myURLSpan, stylesBuilderLen, title.length() + stylesBuilderLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        myURLSpan.setOnClickListener(new CommentTextViewSpan.OnClickListener() {
                            @Override
                            public void onClick(String[] params) {
                                // A topic click wraps the id and title in an Action of type
                                // "TopicDetail" and hands it to SubjectDetailActivity under the
                                // action extra key.
                                Action action = new Action();
                                action.put("topic_id", params[0]);
                                action.put("topic_title", params[1]);
                                action.type = "TopicDetail";
                                Intent intent = new Intent(context, SubjectDetailActivity.class);
                                intent.putExtra("android.intent.extra.ACTION", action);
                                context.startActivity(intent);
                            }
                        });
                        content = content.substring(topicEndPos + 2);
                        break;
                    }

                }
            }
        } catch (Exception e) {
            // If any parsing step throws, the trace is printed and the text built so far plus the
            // remaining unparsed content is still shown.
            e.printStackTrace();
        }
        // stylesBuilder is non-empty once any tag has been converted. The link movement method is
        // needed for span clicks. The plain branch clears it, so a recycled view does not keep
        // link handling.
        if (!TextUtils.isEmpty(stylesBuilder)) {
            stylesBuilder.append(content);
            tvContent.setMovementMethod(MyLinkMovementMethod.getInstance());
            tvContent.setText(stylesBuilder);
        } else {
            tvContent.setMovementMethod(null);
            tvContent.setText(content);
        }
    }
}
