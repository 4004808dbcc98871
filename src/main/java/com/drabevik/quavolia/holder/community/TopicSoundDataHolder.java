/*
 * Shows a forum post's voice clip as a row with its duration label. Tapping the voice area plays
 * the clip, and tapping anywhere else on the row opens the post's detail screen. onCreateView
 * caches the voice container, icon and duration text in a ViewHolder tag and calls onUpdateView.
 * onUpdateView reads a ForumItem and its Sound and attaches both click listeners, capturing the
 * context and item.
 */
package com.drabevik.quavolia.holder.community;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.Sound;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.forum.ForumDetailActivity;
import com.drabevik.quavolia.utils.VoiceUtil;

/**
 * 首页语音
 */

public class TopicSoundDataHolder extends DataHolder {

    /**
     * Holds the type passed to the two-argument constructor; it stays -1 when the one-argument
     * constructor is used.
     */
    private int mItemType = -1;

    public TopicSoundDataHolder(Object data) {
        super(data);
    }

    public TopicSoundDataHolder(Object data, int type) {
        super(data, type);
        mItemType = type;
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View item = LayoutInflater.from( context).inflate( R.layout.layout_topic_sound_item, null);

        View item_voice_layout = item.findViewById(R.id.item_voice_layout);
        ImageView item_voice_img = (ImageView) item.findViewById(R.id.item_voice_img);
        TextView item_voice_text = (TextView) item.findViewById(R.id.item_voice_text);

        // The order here sets params[0] to the clickable layout, params[1] to the icon and
        // params[2] to the duration text.
        ViewHolder viewHolder = new ViewHolder(item_voice_layout, item_voice_img, item_voice_text);
        item.setTag(viewHolder);

        onUpdateView(context, position, item, data);
        return item;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        View[] params = viewHolder.getParams();

        View item_voice_layout = params[0];
        final ImageView item_voice_img = (ImageView) params[1];
        TextView item_voice_text = (TextView) params[2];

        // data must be a ForumItem whose getSound() is non-null, because the duration and URL are
        // read from it without a check.
        final ForumItem mForumItem = (ForumItem) data;
        final Sound sound = mForumItem.getSound();

        /** 语音时间 */
        item_voice_text.setText(sound.getDuration()+"\"");

        /** 语音播放 */
        item_voice_layout.setOnClickListener(new View.OnClickListener() {
            // The icon view, the sound URL and the context are passed as-is to VoiceUtil.play,
            // which handles playback.
            @Override
            public void onClick(View v) {
                VoiceUtil.play(item_voice_img, sound.getUrl(), context);
            }
        });

        /** 语音所在项的点击事件 */
        view.setOnClickListener(new View.OnClickListener() {
            // The row listener is separate from the voice listener, so only taps outside the voice
            // area reach this code.
            @Override
            public void onClick(View v) {

                /** 跳转到动态详情 */
                if (!(context instanceof ForumDetailActivity)) {
                    // Navigation runs only when the context is not a ForumDetailActivity, so a row
                    // already shown on the detail screen does not open another copy of it.
                    Intent intent = new Intent(context, ForumDetailActivity.class);
                    // The post id is sent as a String, while the community and the author's uid
                    // and group come from the ForumItem and its UserInfo, which must be non-null.
                    intent.putExtra("POSTID", String.valueOf(mForumItem.getPost_id()));
                    intent.putExtra("community", mForumItem.getCommunity());
                    intent.putExtra("UID", mForumItem.getUserInfo().getUid());
                    intent.putExtra("group", mForumItem.getUserInfo().getGroup());
                    context.startActivity(intent);
                }
            }
        });
    }
}
