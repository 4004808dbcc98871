/*
 * Renders a row in a group list with the group's avatar and name. Clicking the row opens
 * GroupDetailActivity with the group's id passed under "groupId".
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.UserGroup;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.user.GroupDetailActivity;

/**
 * 小组列表item项
 */
public class GroupListItemDataHolder extends DataHolder {
    public GroupListItemDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.layout_group_list_item, null);

        SimpleDraweeView ivIcon = (SimpleDraweeView) item.findViewById(R.id.ivIcon);
        TextView tvName = (TextView) item.findViewById(R.id.tvName);

        // The row is inflated with a null parent, so its layout params would be ignored. A fixed
        // height from a dimension resource is applied explicitly instead.
        int h = context.getResources().getDimensionPixelSize(R.dimen.layout_group_list_item_height);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h);
        item.setLayoutParams(params);
        // The order fixes the indexes: 0 is the icon and 1 is the name.
        ViewHolder holder = new ViewHolder(ivIcon, tvName);
        item.setTag(holder);
        onUpdateView(context, position, item, data);
        return item;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] params = holder.getParams();
        SimpleDraweeView ivIcon = (SimpleDraweeView) params[0];
        TextView tvName = (TextView) params[1];

        // The data must be a non-null UserGroup, since it is read without a check.
        final UserGroup group = (UserGroup) data;

        //小组icon
        FrescoUtil.showImg(ivIcon, group.getGroup_avatar());

        // An empty name clears whatever text the view already shows.
        if (!TextUtils.isEmpty(group.getGroup_name())) {
            tvName.setText(group.getGroup_name());
        } else {
            tvName.setText("");
        }

        // The listener is replaced on every bind so that a click opens the group currently bound,
        // not one from an earlier use of this view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupDetailActivity.class);
                // The detail screen reads the id from this extra key.
                intent.putExtra("groupId", group.getId());
                context.startActivity(intent);
            }
        });

    }
}
