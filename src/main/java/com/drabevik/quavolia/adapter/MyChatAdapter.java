package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavolia.Util.FrescoUtil;
import com.quavolia.db.Convers;
import com.quavolia.db.SnsUser;
import com.quavolia.model.api.LeanUserApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.api.sns.ConversApi;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.sns.utils.SnsActivitty;
import com.jauker.widget.BadgeView;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.user.SystemMsgActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * RecyclerView adapter for the conversation list. System entries, one-to-one chats and group chats
 * are each shown differently.
 */
public class MyChatAdapter extends RecyclerView.Adapter<MyChatHolder> {

    private Context context;
    /**
     * The constructor replaces this empty list with the list passed in.
     */
    private List<Convers> list = new ArrayList<Convers>();

    public MyChatAdapter(Context context, List<Convers> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_mychat, parent, false);
        MyChatHolder simpleViewHolder = new MyChatHolder(v);
        simpleViewHolder.setIsRecyclable(true);
        return simpleViewHolder;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the Convers id. RecyclerView only relies on this when stable ids are enabled.
        return list.get(position).getId();
    }

    @Override
    public void onBindViewHolder(final MyChatHolder holder, int position) {
        final Convers convers = list.get(position);
        if (convers != null) {
            // Name and photo are reset to defaults first. If a lookup fails, the empty callback
            // leaves these defaults in place.
            holder.tv_chat_name.setText("");
            holder.civ_chat_photo.setImageURI(Uri.parse("res://quavolia/" + R.drawable.system_pic));
            //判断是否是系统消息
            if (convers.getIsSystem() != null && convers.getIsSystem()) {
                holder.tv_chat_name.setText("群消息");
                holder.civ_chat_photo.setImageURI(Uri.parse("res://quavolia/" + R.drawable.group_pic));
            } else {
                //判断是否是群聊，groupId为空或0为单聊，其他为群聊
                Integer groupId = convers.getGroupId();
                // A groupId of null or 0 means a one-to-one chat, so the other user is looked up
                // by client id. Any other value is looked up by group.
                if (groupId == null || groupId == 0) {
                    ///联合查询对方用户信息
                    LeanUserApi.getLeanUser(convers.getOtherClientId(), new ApiListener<SnsUser>() {
                        @Override
                        public void onSuccess(SnsUser snsUser) {
                            FrescoUtil.showImg(holder.civ_chat_photo, snsUser.getAvatar());
                            holder.tv_chat_name.setText(snsUser.getNickname());
                        }

                        @Override
                        public void onFaile() {

                        }
                    });
                } else {
                    LeanUserApi.getLeanUserByGroup(groupId, new ApiListener<SnsUser>() {
                        @Override
                        public void onSuccess(SnsUser snsUser) {
                            FrescoUtil.showImg(holder.civ_chat_photo, snsUser.getAvatar());
                            holder.tv_chat_name.setText(snsUser.getNickname());
                        }

                        @Override
                        public void onFaile() {

                        }
                    });
                }
            }
            // An empty last message leaves the content text untouched.
            if (!TextUtils.isEmpty(convers.getLastMsg())) {
                holder.tv_chat_content.setText(convers.getLastMsg());
            }
            //将时间戳转化为yyyy-MM-dd、MM-dd或者HH:mm
            holder.tv_chat_time.setText(getTimeStr(convers.getLastMsgTime()));
            //是否免打扰
            if (holder.badgeView == null) {
                holder.badgeView = new BadgeView(context);
                holder.badgeView.setTargetView(holder.tv_msg_num);
            }
            int unReadCount = convers.getUnReadCount();
            // The badge starts at "0". Non-zero counts get grey when muted, orange otherwise, and
            // are capped: 150 unread shows "99+".
            holder.badgeView.setText("0");
            if (unReadCount != 0) {
                if (convers.getIsSilent() != null && convers.getIsSilent()) {
                    holder.badgeView.setBackground(12, Color.parseColor("#cccccc"));
                } else {
                    holder.badgeView.setBackground(12, Color.parseColor("#ff5a00"));
                }
                if (unReadCount > 99){
                    holder.badgeView.setText("99+");
                } else {
                    holder.badgeView.setText("" + unReadCount);
                }
            }
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    if (convers.getIsSystem() != null && convers.getIsSystem()) {
                        intent = new Intent(context, SystemMsgActivity.class);
                    } else {
                        intent = new Intent(context, SnsActivitty.class);
                    }
                    intent.putExtra("conversId", convers.getConversationId());
                    context.startActivity(intent);
                    // The local count is cleared, then the conversation is marked read on the
                    // server. Finally an event tagged "unReadCountChange" is posted so listeners
                    // can recount.
                    convers.setUnReadCount(0);
                    //未读为0
                    ConversApi.read(UserApi.getClientId(), convers.getConversationId());
                    //通知未读改变
                    EventBus.getDefault().post("", "unReadCountChange");
                }
            });
        }
    }

    /**
     * 将时间戳转化为yyyy-MM-dd、MM-dd或者HH:mm
     */
    private String getTimeStr(Long time) {
        // A null or 0 timestamp yields an empty string.
        String strTime = "";
        if (time == null || time == 0) {
            return strTime;
        }
        Calendar calMsg = Calendar.getInstance();
        calMsg.setTimeInMillis(time);
        //判断是否是今日
        Calendar calToday = Calendar.getInstance();
        // Only hour and minute are zeroed, so "today" starts at 00:00 plus the current seconds.
        calToday.set(Calendar.HOUR_OF_DAY, 0);
        calToday.set(Calendar.MINUTE, 0);
        if (calMsg.after(calToday)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            strTime = sdf.format(calMsg.getTime());
            return strTime;
        }
        //判断是否是今年
        calToday.set(Calendar.DATE, 0);
        calToday.set(Calendar.MONTH, 0);
        if (calMsg.after(calToday)) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            strTime = sdf.format(calMsg.getTime());
            return strTime;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        strTime = sdf.format(calMsg.getTime());
        return strTime;
    }


}
