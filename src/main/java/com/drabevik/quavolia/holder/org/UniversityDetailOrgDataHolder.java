/*
 * Binds one organization row: name, logo, view and follow counts, a row of small certification
 * icons and a separate badge; tapping the row opens the organization's detail screen. onCreateView
 * inflates the row and caches its six child views in a ViewHolder stored as the view's tag. It
 * then hands off to onUpdateView, which reads those views back by index on the first bind and on
 * every later rebind.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.org.OrgDetailActivity;
import com.drabevik.quavolia.manager.entity.UniversityOrg;
import com.drabevik.quavolia.utils.DpUtils;

import io.vov.vitamio.widget.CenterLayout;

import java.util.ArrayList;

public class UniversityDetailOrgDataHolder extends DataHolder{

    public UniversityDetailOrgDataHolder(Object object) {
        super(object);
    }

    @Override
    public View onCreateView(final Context context,int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.org_university_detail_org_item,null);
        SimpleDraweeView item_org_photo = (SimpleDraweeView)item.findViewById(R.id.item_org_photo);
        TextView org_name = (TextView)item.findViewById(R.id.org_name);
        LinearLayout org_info = (LinearLayout)item.findViewById(R.id.org_info);
        TextView tvLook = (TextView) item.findViewById(R.id.tvLook);
        TextView tvAttention = (TextView) item.findViewById(R.id.tvAttention);

        ImageView ivHei = (ImageView) item.findViewById(R.id.ivHei);

        // The argument order fixes the indexes that onUpdateView reads back (photo 0, name 1, icon
        // row 2, view count 3, follow count 4, badge 5), so both places must change together.
        ViewHolder holder = new ViewHolder(item_org_photo,org_name,org_info, tvLook, tvAttention, ivHei);
        int h = context.getResources().getDimensionPixelSize(R.dimen.org_university_detail_org_item_height);
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,h));
        // The tag has to be set before the onUpdateView call below, because that method takes the
        // child views from it.
        item.setTag(holder);

        onUpdateView(context, position, item, data);
        return item;

    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View [] views = holder.getParams();
        SimpleDraweeView item_org_photo = (SimpleDraweeView)views[0];
        TextView org_name = (TextView)views[1];
        LinearLayout org_info = (LinearLayout)views[2];
        TextView tvLook = (TextView) views[3];
        TextView tvAttention = (TextView) views[4];
        ImageView ivHei = (ImageView) views[5];

        final UniversityOrg org = (UniversityOrg) data;

        org_name.setText(org.name);
        FrescoUtil.showImg(item_org_photo,org.logo);

        // Each count is followed by a fixed suffix label in the same TextView.
        tvLook.setText(org.view_count+"查看");
        tvAttention.setText(org.followCount+"关注");

        // A rebound view still holds the icons of the previous organization, so the row is emptied
        // before new ones are added.
        org_info.removeAllViews();
        // One 20dp-square parameter object, converted to pixels, is shared by every icon added
        // during this bind.
        CenterLayout.LayoutParams layoutParams = new CenterLayout.LayoutParams(DpUtils.dip2px(context,20),DpUtils.dip2px(context,20),0,0);
        ArrayList<UniversityOrg.AuthenticationInfo> list = org.authenticationInfo;
        boolean isShowHeiIcon = false;
        // Hidden up front so that a null or empty list, which skips the block below, leaves no
        // badge from an earlier bind.
        ivHei.setVisibility(View.GONE);
        if(list!=null && !list.isEmpty()){
            for(UniversityOrg.AuthenticationInfo info : list){
                // An entry contributes only if the organization's light_authentication is the
                // string "1", the entry has a picture URL and its default_display is 1. For
                // example, with light_authentication "0" no icons and no badge appear at all.
                if("1".equals(org.light_authentication) && !TextUtils.isEmpty(info.tag_pic_url) && info.default_display==1){
                    if(info.quavolia_add_v){//黑认证
                        //把hisihi认证增加标识添加在展示
                        isShowHeiIcon = true;
                    }else{
                        SimpleDraweeView img = new SimpleDraweeView(context);
                        img.setLayoutParams(layoutParams);
                        img.setPadding(4,4,4,4);
                        FrescoUtil.showImg(img,info.tag_pic_url);
                        org_info.addView(img);
                    }
                }
            }
            //黑认证
            if(isShowHeiIcon){
                // The view for the quavolia_add_v badge is set apart from the icon row, and is shown
                // only when at least one matching entry has it.
                ivHei.setVisibility(View.VISIBLE);
            }else{
                ivHei.setVisibility(View.GONE);
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,OrgDetailActivity.class);
                // org.id is a string and must hold a decimal integer, since Integer.parseInt turns
                // it into the int "orgId" extra.
                intent.putExtra("orgId",Integer.parseInt(org.id));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getType() {
        // Type code 2, distinct from the 0 and 1 returned by the divider and package holders.
        return 2;
    }

}
