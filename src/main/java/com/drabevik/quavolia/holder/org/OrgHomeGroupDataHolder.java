/*
 * Builds the group row of an organization's home list from OrgInfo.orgGroups. It shows the first
 * group's name and avatar and opens that group's detail screen when the row is tapped. Tapping the
 * llGroup area opens the organization's full group list instead.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.model.entity.org.OrgGroup;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.user.GroupDetailActivity;
import com.drabevik.quavolia.fragment.GroupListFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.OrgInfo;

import java.util.ArrayList;

/**
 * <li>description:机构首页群组DataHolder</li>
 */
public class OrgHomeGroupDataHolder extends DataHolder {

    public OrgHomeGroupDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {


    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.org_home_group_item, null);
        final OrgInfo orgInfo= (OrgInfo) data;
        ArrayList<OrgGroup> orgGroups = orgInfo.orgGroups;
        View llGroup=item.findViewById(R.id.llGroup);
        final SimpleDraweeView ivGroup= (SimpleDraweeView) item.findViewById(R.id.ivGroup);
        TextView tvName= (TextView) item.findViewById(R.id.tvName);
        // only the first group is shown
        for(final OrgGroup orgGroup: orgGroups){
            // The break ends the loop after one pass. With an empty list, the name and avatar stay
            // as inflated and the row itself gets no click listener.
            tvName.setText(orgGroup.getGroup_name());
            // The avatar loads only when its URL is non-empty; otherwise ivGroup keeps the
            // layout's image.
            if(!TextUtils.isEmpty(orgGroup.getGroup_avatar())){
                FrescoUtil.showImg(ivGroup,orgGroup.getGroup_avatar());
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GroupDetailActivity.class);
                    intent.putExtra("groupId", orgGroup.getId());
                    context.startActivity(intent);
                }
            });
            break;
        }
        llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action action = new Action();
                action.type = GroupListFragment.class.getSimpleName();
                // The list screen gets the owner type "org" and the organization id, and is
                // launched through GenericActivity with a title and the default-style flag.
                action.put("type", "org");
                action.put("id",orgInfo.id);
                Intent intent = new Intent(context, GenericActivity.class);
                intent.putExtra("android.intent.extra.TITLE_NAME", "群组");
                intent.putExtra("android.intent.extra.ACTION", action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                context.startActivity(intent);
            }
        });
        return item;
    }

}
