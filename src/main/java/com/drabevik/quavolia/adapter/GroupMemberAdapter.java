/*
 * Shows a group's members as RecyclerView rows with nickname and avatar, plus a delete action
 * behind a swipe layout. The constructor keeps the caller's list itself, so deleting a row also
 * shrinks that list. Rows can be swiped only when setIsAdmin(true) was called and the row's member
 * is not flagged admin (is_admin != 1). setIsAdmin does not refresh rows, so call it before
 * binding or follow it with a refresh.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.api.LeanUserApi;
import com.quavolia.model.entity.GroupMemberInfo;
import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberHolder> {
    private Context context;
    private List<GroupMemberInfo> list = new ArrayList<>();
    private boolean isAdmin;
    /**
     * Group id sent with every member delete request.
     */
    private int gId;


    public GroupMemberAdapter(Context context, List<GroupMemberInfo> list,int gId) {
        this.context = context;
        this.list = list;
        this.gId=gId;
    }

    @Override
    public GroupMemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_group_member, parent, false);
        GroupMemberHolder holder = new GroupMemberHolder(v);
        holder.setIsRecyclable(true);
        return holder;
    }

    @Override
    public void onBindViewHolder(final GroupMemberHolder holder, final int position) {
        final GroupMemberInfo info = list.get(position);
        // Empty nicknames are set to blank so a recycled row does not keep the previous member's
        // name.
        if (!TextUtils.isEmpty(info.getNickname())) {
            holder.tv_member_name.setText(info.getNickname());
        } else {
            holder.tv_member_name.setText("");
        }
        FrescoUtil.showImg(holder.civ_member_photo, info.getAvatar());
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the delete request and removes the row locally at once, without waiting
                // for the request's result, using the position captured when the row was bound.
                LeanUserApi.deleteGroupMember(gId, info.getClient_id());
                remove(position);
            }
        });
        // Example: an admin viewer can swipe a member with is_admin 0, but a row with is_admin 1
        // stays locked.
        if(isAdmin&&info.getIs_admin()!=1){
            holder.swipeLayout.setIsDragable(true);
        }else{
            holder.swipeLayout.setIsDragable(false);
        }
    }

    private void remove(int position) {
        list.remove(position);
        // A full refresh rebinds every row, so each click listener captures its new position in
        // the shortened list.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }


}
