/*
 * Shows the like strip of a forum post detail: up to eight liker avatars, the like count, and a
 * button that toggles the current user's like. The bound object is the ThumbList list, which the
 * click handler edits in place. thumNum, isSupport and post_id are public fields that the creator
 * fills before binding. After a successful toggle, freshFlow rebuilds the avatars. When a
 * ForumItem was given, its like state and count are updated and posted on EventBus under the tag
 * changeForumSupport.
 */
package com.drabevik.quavolia.holder.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.ForumApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.ThumbList;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.forum.ThumbListActivity;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.utils.DpUtils;
import com.drabevik.quavolia.widgets.AutoTextView;
import com.drabevik.quavolia.widgets.FlowLayout;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 点赞日志
 */
public class ForumDetailSupportDataHolder extends DataHolder {

    /**
     * Like count shown beside the button; it moves by one on each successful toggle.
     */
    public int thumNum;
    /**
     * "0" means not liked, and any other value shows the liked icon. After a toggle it holds "0"
     * or "1", which is parsed as an int into the ForumItem.
     */
    public String isSupport;
    public String post_id;
    /**
     * May be null; in that case a toggle updates only this row and posts no event.
     */
    private ForumItem forumItem;

    public ForumDetailSupportDataHolder(Object object, int viewType, ForumItem forumItem) {
        super(object, viewType);
        this.forumItem = forumItem;
    }

    @Override
    public View onCreateView(Context context, int position, Object object) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_forumdetail_support, null);
        FlowLayout flow_heads = (FlowLayout) item.findViewById(R.id.flow_heads);
        AutoTextView atv_support = (AutoTextView) item.findViewById(R.id.atv_support);
        ImageButton ibSupport = (ImageButton) item.findViewById(R.id.ibSupport);
        ViewHolder holder = new ViewHolder(flow_heads, atv_support, ibSupport);
        item.setTag(holder);
        // The holder registers itself with the default EventBus each time a view is created for
        // it.
        EventBus.getDefault().register(this);
        onUpdateView(context, position, item, object);
        return item;
    }

    @Override
    public void onUpdateView(final Context context, int t, View view, Object object) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] params = holder.getParams();
        final FlowLayout flow_heads = (FlowLayout) params[0];
        final AutoTextView atv_support = (AutoTextView) params[1];
        final ImageButton ibSupport = (ImageButton) params[2];

        final List<ThumbList> thumbList = (List<ThumbList>) object;

        // Old avatars are cleared first because freshFlow only adds views.
        flow_heads.removeAllViews();
        freshFlow(context, thumbList, flow_heads);
        //判断是否点赞
        if ("0".equals(isSupport)) {
            //未点赞
            ibSupport.setImageResource(R.drawable.topic_support_good);
        } else {
            //已点赞
            ibSupport.setImageResource(R.drawable.topic_support_good_pre);
        }
        //显示点赞总数

        atv_support.setText(String.valueOf(thumNum));

        //点赞事件
        ibSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled until the request or the login check finishes, which
                // stops fast repeat taps from sending more requests; every path below enables it
                // again.
                ibSupport.setEnabled(false);
                //判断是否登录
                if (AccountApi.isLogin(true)) {
                    // The current state is sent as is, and the local toggle happens only in
                    // onSuccess, never before the reply.
                    ForumApi.doSupport(post_id, isSupport, new ApiListener<EntityWrapper>() {
                        @Override
                        public void onSuccess(EntityWrapper entityWrapper) {
                            ibSupport.setEnabled(true);
                            // Unliking: for example, 5 likes become 4. Entries whose uid matches
                            // the logged-in user are dropped from the shared list, and the state
                            // flips to "0".
                            if (isSupport.equals("1")) {
                                atv_support.setText(--thumNum + "");
                                ibSupport.setImageResource(R.drawable.topic_support_good);
                                for (int i = 0; i < thumbList.size(); i++) {
                                    if (thumbList.get(i).getUid().equals(UserApi.getUid())) {
                                        thumbList.remove(i);
                                    }
                                }
                                isSupport = "0";

                                flow_heads.removeAllViews();
                                freshFlow(context, thumbList, flow_heads);
                                if (forumItem != null) {
                                    forumItem.setIsSupportd(Integer.parseInt(isSupport));
                                    forumItem.setSupportCount(thumNum);
                                    EventBus.getDefault().post(forumItem, "changeForumSupport");
                                }
                            } else {
                                // Liking: for example, 4 likes become 5. A new entry for the
                                // current user, with the locally stored avatar, goes at index 0,
                                // so it is drawn first among the avatars.
                                atv_support.setText(++thumNum + "");
                                ibSupport.setImageResource(R.drawable.topic_support_good_pre);
                                ThumbList thumb = new ThumbList();
                                thumb.setUid(UserApi.getUid());
                                ThumbList.Info info = new ThumbList.Info();
                                info.setAvatar128(UserApi.getLocalUserInfo().getAvatar128_url());
                                thumb.setInfo(info);
                                thumbList.add(0, thumb);
                                isSupport = "1";

                                flow_heads.removeAllViews();
                                freshFlow(context, thumbList, flow_heads);
                                if (forumItem != null) {
                                    forumItem.setIsSupportd(Integer.parseInt(isSupport));
                                    forumItem.setSupportCount(thumNum);
                                    EventBus.getDefault().post(forumItem, "changeForumSupport");
                                }
                            }
                        }

                        @Override
                        public void onFaile() {
                            ibSupport.setEnabled(true);
                        }
                    });
                } else {
                    ibSupport.setEnabled(true);
                }
            }
        });

        //进入感谢列表
        atv_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity, because the transition call after startActivity
                // casts it; the avatar clicks in freshFlow rely on the same cast.
                Intent intent = new Intent(context, ThumbListActivity.class);
                intent.putExtra("post_id", post_id);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    //更新感谢用户列表
    public void freshFlow(final Context context, List<ThumbList> thumbList, FlowLayout flow_heads) {
        // Sizes are converted from dp, so every avatar is a 32dp square with a 5dp left margin.
        int dis = DpUtils.dip2px(context, 5);
        int width = DpUtils.dip2px(context, 32);

        // Caps the drawn avatars at eight. With 12 likers only the first 8 entries appear, while
        // the number beside the button still comes from thumNum.
        final int size = thumbList.size() > 8 ? 8 : thumbList.size();

        for (int i = 0; i < size; i++) {
            final ThumbList thumb = thumbList.get(i);
            SimpleDraweeView photo = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.view_forum_detail_head, flow_heads, false);

            // An entry without info gets a fixed resource URI as its image instead of a downloaded
            // avatar.
            if (thumb.getInfo() != null) {
                FrescoUtil.showImg(photo, thumb.getInfo().getAvatar128());
            } else {
                photo.setImageURI(Uri.parse("res://quavolia/2130837802"));
            }
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, width);
            params.setMargins(dis, 0, 0, 0);
            flow_heads.addView(photo, params);

            // Each avatar opens the personal page of its own liker, captured per iteration in
            // thumb.
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalPageActivity.class);
                    intent.putExtra("ARG_UID", thumb.getUid());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            });
        }
    }
}
