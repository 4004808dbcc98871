/*
 * Backs a list of notification rows, each a Message whose type string picks how the row is filled:
 * a like, a reply, or a question put to the user. getView inflates item_msg_list only when no row
 * can be recycled and caches the child views in a ViewHolder tag. It then fills the avatar, name,
 * relative time, body text and a quoted post from the message's detail info. Images load
 * asynchronously through the ImageLoader singleton, using options built once in the constructor.
 * setList replaces the data and addToList grows it; neither calls notifyDataSetChanged, so the
 * caller must refresh the view.
 */
package com.raldevan.quavolia.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.raldevan.quavolia.network.entity.Message;
import com.raldevan.quavolia.network.entity.PostInfo;
import com.raldevan.quavolia.network.entity.ReplyInfo;
import com.raldevan.quavolia.network.entity.SupportInfo;
import com.raldevan.quavolia.network.entity.UserInfo;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty so getCount returns 0 before any data arrives.
     */
    private List<Message> list = new ArrayList<Message>();

    private ImageLoader imageLoader;
    /**
     * Used for most avatar and quote images: cached in memory and on disk, a grey placeholder
     * while loading, scaled exactly to the view, and faded in over 100 ms.
     */
    private DisplayImageOptions options;

    /**
     * These three strings are compared with equals against Message.getType() in getView. A message
     * of any other type only has its time and text colour reset when bound.
     */
    private static final String TYPE_SUPPORT = "support_post";
    private static final String TYPE_REPLY = "reply_post";
    private static final String TYPE_ASK_U = "ask_you";


    public MessageAdapter(Context context) {
        mContext = context;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.grey_f1)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
        imageLoader = ImageLoader.getInstance();
    }

    public List<Message> getList() {
        return list;
    }

    /**
     * Keeps a reference to the given list instead of copying it, so later changes the caller makes
     * to that list show through.
     */
    public void setList(List<Message> list) {
        this.list = list;
    }

    /**
     * Appends into whichever list is currently held; after setList that is the caller's own list,
     * which this call then mutates.
     */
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up and cached in the tag only on inflation, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_msg_list, null, false);
            ViewHolder holder = new ViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.item_message_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_message_name);
            holder.timeLocView = (TextView) convertView.findViewById(R.id.item_message_time_loc);
            holder.textView = (TextView) convertView.findViewById(R.id.item_message_content_text);
            // Captures the layout's original text colours once, so every bind can restore them
            // after an ask_you message has turned the text blue.
            holder.defaultTextColors = holder.textView.getTextColors();
            holder.replyView = (TextView) convertView.findViewById(R.id.item_message_reply);
            holder.quoteUsernameView = (TextView) convertView.findViewById(R.id.item_message_quote_username);
            holder.quoteImageView = (ImageView) convertView.findViewById(R.id.item_message_quote_image);
            holder.quoteContentView = (TextView) convertView.findViewById(R.id.item_message_quote_content_text);

            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        Message item = list.get(position);

        // The creation time is concatenated into a string before TimeUtil formats it as a relative
        // time.
        holder.timeLocView.setText(TimeUtil.getRelativeTime("" + item.getCreat_time()));
        // The reset comes first because a recycled view keeps the colour from its previous
        // message.
        holder.textView.setTextColor(holder.defaultTextColors);

        // 设置头像,用户名,内容
        if (item.getDetailInfo() != null) {
            // 点赞
            if (item.getType().equals(TYPE_SUPPORT)) {
                // A like row shows the liker's avatar and nickname, fixed text meaning "liked your
                // question", and the liked post as a quote. The nickname is set only when it is
                // non-null, so a null nickname leaves the name the reused row already showed.
                if (item.getDetailInfo().getSupportInfo() != null) {
                    SupportInfo supportItem = item.getDetailInfo().getSupportInfo();
                    PostInfo postInfo = item.getDetailInfo().getPostInfo();
                    imageLoader.displayImage(supportItem.getUserInfo().getAvatar128(), holder.avatarView, options);
                    if (supportItem.getUserInfo().getNickname() != null) {
                        holder.nameView.setText(supportItem.getUserInfo().getNickname());
                    }
                    holder.textView.setText("赞了你的提问");

                    // The quote block is filled only when post info exists. The content view is
                    // hidden when the post text is null or empty; for example, content "" gives
                    // GONE.
                    if (postInfo != null) {
                        if (postInfo.getUserInfo().getNickname() != null) {
                            holder.quoteUsernameView.setText("@" + postInfo.getUserInfo().getNickname());
                        }
                        imageLoader.displayImage(postInfo.getUserInfo().getAvatar256(), holder.quoteImageView, options);
                        if (postInfo.getContent() != null && !postInfo.getContent().equals("")) {
                            holder.quoteContentView.setVisibility(View.VISIBLE);
                            holder.quoteContentView.setText(postInfo.getContent());
                        } else {
                            holder.quoteContentView.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // 回答("reply_post"),提问("ask_you"),点赞("support_post");
            if (item.getType().equals(TYPE_REPLY)) {
                // Reply rows mirror like rows but show the reply text. Concatenating with "" turns
                // null content into the word null rather than throwing.
                if (item.getDetailInfo().getReplyInfo() != null) {
                    ReplyInfo replyItem = item.getDetailInfo().getReplyInfo();
                    PostInfo postInfo = item.getDetailInfo().getPostInfo();
                    imageLoader.displayImage(replyItem.getUserInfo().getAvatar128(), holder.avatarView, options);
                    if (replyItem.getUserInfo().getNickname() != null) {
                        holder.nameView.setText(replyItem.getUserInfo().getNickname());
                    }
                    // 回复内容
                    holder.textView.setText("" + replyItem.getContent());

                    if (postInfo != null) {
                        if (postInfo.getUserInfo().getNickname() != null) {
                            holder.quoteUsernameView.setText("@" + postInfo.getUserInfo().getNickname());
                        }
                        imageLoader.displayImage(postInfo.getUserInfo().getAvatar256(), holder.quoteImageView, options);
                        if (postInfo.getContent() != null && !postInfo.getContent().equals("")) {
                            holder.quoteContentView.setVisibility(View.VISIBLE);
                            holder.quoteContentView.setText(postInfo.getContent());
                        } else {
                            holder.quoteContentView.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Question rows are gated on post info, but they take the asker from the detail's own
            // UserInfo. The avatar here is loaded with the loader's default options instead of the
            // adapter's.
            if (item.getType().equals(TYPE_ASK_U)) {
                if (item.getDetailInfo().getPostInfo() != null) {
                    UserInfo userItem = item.getDetailInfo().getUserInfo();
                    PostInfo postInfo = item.getDetailInfo().getPostInfo();
                    imageLoader.displayImage(userItem.getAvatar128(), holder.avatarView);
                    // A null nickname becomes an empty string, so the name is blank and the text
                    // shows only the "asked you" suffix.
                    String nickname = userItem.getNickname() != null ? userItem.getNickname() : "";
                    holder.nameView.setText(nickname);
                    holder.textView.setText(nickname + "向你提问");
                    // Blue marks this row type; the colour reset at the top of getView restores
                    // the default when the row is reused.
                    holder.textView.setTextColor(mContext.getResources().getColor(R.color.blue_dodger));

                    if (postInfo != null) {
                        if (postInfo.getUserInfo().getNickname() != null) {
                            holder.quoteUsernameView.setText("@" + postInfo.getUserInfo().getNickname());
                        }
                        imageLoader.displayImage(postInfo.getUserInfo().getAvatar256(), holder.quoteImageView, options);
                        if (postInfo.getContent() != null && !postInfo.getContent().equals("")) {
                            holder.quoteContentView.setVisibility(View.VISIBLE);
                            holder.quoteContentView.setText(postInfo.getContent());
                        } else {
                            holder.quoteContentView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Caches a row's child views so they are looked up once per inflated row. defaultTextColors
     * keeps the colours captured at inflation.
     */
    private static class ViewHolder {

        ImageView avatarView;
        TextView nameView;
        TextView timeLocView;
        TextView textView;
        LinearLayout contentContainer;
        ImageView imageView;
        TextView classifyView;
        LinearLayout VoiceLinearLayout;
        ImageView VoiceImage;
        TextView durationTextView;
        TextView replyView;
        TextView statusView;

        TextView quoteUsernameView;
        ImageView quoteImageView;
        TextView quoteContentView;
        ColorStateList defaultTextColors;
    }
}
