/*
 * Shows system messages newest first in a RecyclerView, loading each sender's name and avatar
 * asynchronously. For group-join requests it offers an accept button that adds the member, stores
 * the new state and updates the row. Each row's itemView is tagged with its message, so callbacks
 * that arrive after the view has been recycled leave it alone.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavolia.Util.FrescoUtil;
import com.quavolia.db.SnsUser;
import com.quavolia.db.SystemMsg;
import com.quavolia.model.api.LeanUserApi;
import com.quavolia.model.api.sns.SystemMsgApi;
import com.quavolia.model.entity.AddGroupMember;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

public class SysMsgAdapter extends RecyclerView.Adapter<SysMsgHolder> {
    private List<SystemMsg> sysMsgList = new ArrayList<>();
    private Context context;

    public SysMsgAdapter(Context context) {
        this.context = context;
    }

    /**
     * Puts the batch at the front in its given order without notifying; the caller must refresh
     * the view.
     */
    public void addMessageList(List<SystemMsg> messages) {
        sysMsgList.addAll(0, messages);
    }

    public void addMessage(SystemMsg message) {
        sysMsgList.add(0, message);
    }

    @Override
    public SysMsgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_sysmsg, parent, false);
        return new SysMsgHolder(v);
    }

    @Override
    public void onBindViewHolder(SysMsgHolder holder, int position) {

        final SysMsgHolder finalHolder = holder;
        final SystemMsg systemMsg = sysMsgList.get(position);
        // The tag is the guard every async callback below compares against by identity.
        holder.itemView.setTag(systemMsg);
        Log.e("sns","sysMsg:"+systemMsg.toString());
        LeanUserApi.getLeanUser(systemMsg.getUid(), new ApiListener<SnsUser>() {
            @Override
            public void onSuccess(SnsUser snsUser) {
                // The user lookup may return after this holder is rebound, so the name and avatar
                // are applied only if the tag still holds this message.
                if (null != snsUser && finalHolder.itemView.getTag() == systemMsg) {
                    finalHolder.tv_chat_name.setText(snsUser.getNickname());
                    FrescoUtil.showImg(finalHolder.civ_chat_photo, snsUser.getAvatar());
                }
            }

            @Override
            public void onFaile() {

            }
        });

        if (!TextUtils.isEmpty(systemMsg.getMsgInfo())) {
            holder.tv_chat_content.setText(systemMsg.getMsgInfo());
        } else {
            holder.tv_chat_content.setText("");
        }

        // Both state views are hidden first so recycled rows of other types never keep a visible
        // button.
        holder.tv_state.setVisibility(View.GONE);
        holder.tv_state_tongyi.setVisibility(View.GONE);

        // 入群申请：0 未处理，1 已同意
        if ("user_join_group_apply".equals(systemMsg.getType())) {
            // State 0 shows the accept button and state 1 the accepted label; any other state
            // leaves both hidden.
            if (systemMsg.getState() == 0) {
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state_tongyi.setVisibility(View.GONE);
            } else if (systemMsg.getState() == 1) {
                holder.tv_state.setVisibility(View.GONE);
                holder.tv_state_tongyi.setVisibility(View.VISIBLE);
            }
        }

        holder.tv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LeanUserApi.addGroupMember(systemMsg.getGid(), systemMsg.getUid(), new ApiListener<AddGroupMember>() {
                    @Override
                    public void onSuccess(AddGroupMember addGroupMember) {
                        // On success the state becomes 1 and is persisted before the row is
                        // redrawn, so rebinding later shows the accepted label.
                        systemMsg.setState(1);
                        SystemMsgApi.update(systemMsg);
                        if (finalHolder.itemView.getTag() == systemMsg) {
                            finalHolder.tv_state.setVisibility(View.GONE);
                            finalHolder.tv_state_tongyi.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFaile() {
                        // On failure the state is reset to 0 and persisted, which shows the button
                        // again for retry.
                        systemMsg.setState(0);
                        SystemMsgApi.update(systemMsg);
                        if (finalHolder.itemView.getTag() == systemMsg) {
                            finalHolder.tv_state.setVisibility(View.VISIBLE);
                            finalHolder.tv_state_tongyi.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored message is deleted and then dropped from the list; remove redraws the
                // whole list with notifyDataSetChanged.
                SystemMsgApi.delete(systemMsg);
                remove(systemMsg);
            }
        });
    }

    private void remove(SystemMsg systemMsg) {
        sysMsgList.remove(systemMsg);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sysMsgList.size();
    }


}
