/*
 * Shows notification messages in a list, using a holder that is stored in each row's tag. Each
 * call to getView clears every field it can fill, then fills them by message type. A support_post
 * shows the supporter and fixed liked-your-question text. A reply_post shows the replier and the
 * reply text. An ask_you shows the asker and blue asked-you text. All three also quote the author
 * and content of the related post when there is one. setList swaps the list the adapter reads, and
 * addToList appends to whichever list is current.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.entity.Message;
import com.quavolia.model.entity.PostInfo;
import com.quavolia.model.entity.ReplyInfo;
import com.quavolia.model.entity.SupportInfo;
import com.quavolia.model.entity.UserInfo;
import com.lib.quavolia.hilistview.HiAdapter;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends HiAdapter {

    /**
     * Each constant must match the value that Message.getType returns for that kind of message.
     */
    private static final String TYPE_SUPPORT = "support_post";
    private static final String TYPE_REPLY = "reply_post";
    private static final String TYPE_ASK_U = "ask_you";
    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 until setList or addToList supplies data.
     */
    private List<Message> list = new ArrayList<>();

    public MessageAdapter(Context context) {
        mContext = context;
    }

    public List<Message> getList() {
        return this.list;
    }

    /**
     * The list is replaced by reference, so a later addToList appends into the caller's list.
     */
    public void setList(List<Message> list) {
        this.list = list;
    }

    public void addToList(List<Message> list) {
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // A new row is inflated only when there is no recycled view, and the holder is cached
            // in its tag so later binds skip the findViewById calls.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_msg_list, null, false);
            ViewHolder holder = new ViewHolder();
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.item_message_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_message_name);
            holder.timeLocView = (TextView) convertView.findViewById(R.id.item_message_time_loc);
            holder.textView = (TextView) convertView.findViewById(R.id.item_message_content_text);
            holder.replyView = (TextView) convertView.findViewById(R.id.item_message_reply);
            holder.quoteUsernameView = (TextView) convertView.findViewById(R.id.item_message_quote_username);
            holder.quoteImageView = (SimpleDraweeView) convertView.findViewById(R.id.item_message_quote_image);
            holder.quoteContentView = (TextView) convertView.findViewById(R.id.item_message_quote_content_text);
            holder.defaultTextColors = holder.textView.getTextColors();
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        Message item = list.get(position);
        holder.timeLocView.setText(TimeUtil.getRelativeTime(item.getCreat_time() +""));

        // Recycled rows still show the last message's data. Clearing the avatar, the texts and the
        // quote here stops it from leaking into a message that leaves a field unset or matches no
        // type.
        holder.avatarView.setImageURI((Uri) null);
        holder.nameView.setText("");
        holder.textView.setText("");
        holder.textView.setTextColor(holder.defaultTextColors);
        holder.quoteUsernameView.setText("");
        holder.quoteImageView.setImageURI((Uri) null);
        holder.quoteContentView.setText("");

        // With no detail info, the row shows only the relative time, and everything else stays
        // cleared.
        if (item.getDetailInfo() != null) {

            // The three type checks are separate ifs, but a type equals at most one constant, so
            // at most one branch fills the row.
            if (item.getType().equals(TYPE_SUPPORT) && item.getDetailInfo().getSupportInfo() != null) {
                SupportInfo supportItem = item.getDetailInfo().getSupportInfo();
                PostInfo postInfo = item.getDetailInfo().getPostInfo();
                // The avatar and name come from the supporter, while the quote further down comes
                // from the post's own author.
                UserInfo userInfo = supportItem.getUserInfo();

                if (userInfo != null) {
                    FrescoUtil.showImg(holder.avatarView, userInfo.getAvatar128());
                    if(userInfo.getNickname() != null){
                        holder.nameView.setText(userInfo.getNickname());
                    }
                }
                holder.textView.setText("赞了你的提问");

                if (postInfo != null) {
                    if(postInfo.getUserInfo().getNickname() != null){
                        holder.quoteUsernameView.setText("@"+postInfo.getUserInfo().getNickname());
                    }
                    FrescoUtil.showImg(holder.quoteImageView,postInfo.getUserInfo().getAvatar128());
                    // Visibility is set both ways because rows are reused, and a row hidden for an
                    // empty post would otherwise stay hidden.
                    if(postInfo.getContent() == null || postInfo.getContent().equals("")){
                        holder.quoteContentView.setVisibility(View.GONE);
                    }else {
                        holder.quoteContentView.setVisibility(View.VISIBLE);
                        holder.quoteContentView.setText(postInfo.getContent());
                    }
                }

            }
            // The replier's avatar, name and reply text fill the row, and the quoted post is shown
            // the same way as for a support.
            if (item.getType().equals(TYPE_REPLY) && item.getDetailInfo().getReplyInfo() != null) {
                ReplyInfo replyItem = item.getDetailInfo().getReplyInfo();
                PostInfo postInfo = item.getDetailInfo().getPostInfo();
                FrescoUtil.showImg(holder.avatarView, replyItem.getUserInfo().getAvatar128());
                if(replyItem.getUserInfo().getNickname() != null){
                    holder.nameView.setText(replyItem.getUserInfo().getNickname());
                }
                holder.textView.setText(replyItem.getContent()+"");
                if (postInfo != null) {
                    if(postInfo.getUserInfo().getNickname() != null){
                        holder.quoteUsernameView.setText("@"+postInfo.getUserInfo().getNickname());
                    }
                    FrescoUtil.showImg(holder.quoteImageView,postInfo.getUserInfo().getAvatar128());
                    if(postInfo.getContent() == null || postInfo.getContent().equals("")){
                        holder.quoteContentView.setVisibility(View.GONE);
                    }else {
                        holder.quoteContentView.setVisibility(View.VISIBLE);
                        holder.quoteContentView.setText(postInfo.getContent());
                    }
                }
            }
            // This branch runs only when post info is present. The asker is read from the detail's
            // own user info, not from the post.
            if (item.getType().equals(TYPE_ASK_U)  && item.getDetailInfo().getPostInfo() != null) {
                UserInfo userItem = item.getDetailInfo().getUserInfo();
                PostInfo postInfo = item.getDetailInfo().getPostInfo();
                FrescoUtil.showImg(holder.avatarView, userItem.getAvatar128());
                if(userItem.getNickname() != null){
                    holder.nameView.setText(userItem.getNickname());
                }
                // A missing nickname leaves just the fixed asked-you text, with an empty prefix.
                holder.textView.setText((userItem.getNickname() != null ? userItem.getNickname() : "")+"向你提问");
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.blue_dodger));
                if (postInfo != null) {
                    if(postInfo.getUserInfo().getNickname() != null){
                        holder.quoteUsernameView.setText("@"+postInfo.getUserInfo().getNickname());
                    }
                    FrescoUtil.showImg(holder.quoteImageView,postInfo.getUserInfo().getAvatar128());
                    if(postInfo.getContent() == null || postInfo.getContent().equals("")){
                        holder.quoteContentView.setVisibility(View.GONE);
                    }else {
                        holder.quoteContentView.setVisibility(View.VISIBLE);
                        holder.quoteContentView.setText(postInfo.getContent());
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the looked-up views of one inflated row, stored as that row's tag. Only the fields
     * assigned in getView are read when binding.
     */
    private static class ViewHolder {
        SimpleDraweeView avatarView;
        TextView classifyView;
        TextView timeLocView;
        TextView nameView;
        TextView statusView;
        LinearLayout contentContainer;
        TextView textView;
        TextView replyView;
        TextView quoteUsernameView;
        TextView quoteContentView;
        SimpleDraweeView quoteImageView;
        ImageView VoiceImage;
        LinearLayout VoiceLinearLayout;
        ImageView imageView;
        TextView durationTextView;
        ColorStateList defaultTextColors;


    }

}
