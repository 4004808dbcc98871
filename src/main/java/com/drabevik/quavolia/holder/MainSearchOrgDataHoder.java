/*
 * Builds and binds one organization row in search results: logo, name, follow and view counts, a
 * strip of authentication tag icons and a separate badge image, with a tap opening the
 * organization's detail screen. onCreateView inflates the row, caches its six child views in a
 * ViewHolder stored as the view's tag, and then binds through onUpdateView. onUpdateView reads
 * those views back by index, so the order given to the ViewHolder must stay the same. The tag icon
 * strip is cleared and rebuilt on every bind.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.org.OrgItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.org.OrgDetailActivity;
import com.drabevik.quavolia.utils.DpUtils;
import com.drabevik.quavolia.utils.UiUtil;

import io.vov.vitamio.widget.CenterLayout;

import java.util.List;

public class MainSearchOrgDataHoder extends DataHolder {
   
    /**
     * Rebuilt on each bind as a 20dp by 20dp size at offset 0,0, and the same instance is given to
     * every tag icon added during that bind.
     */
    private CenterLayout.LayoutParams layoutParams;
    public MainSearchOrgDataHoder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView( final Context context ,int position,Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_org_list_item,null);
        SimpleDraweeView ci_photo = (SimpleDraweeView) view.findViewById(R.id.item_org_photo);
        TextView tv_name = (TextView)view.findViewById(R.id.org_name);
        TextView tv_view = (TextView) view.findViewById(R.id.org_view);
        TextView tv_attention_num = (TextView) view.findViewById(R.id.org_attention_num);
        LinearLayout ll_info = (LinearLayout) view.findViewById(R.id.org_info);
        ImageView ivHei = (ImageView) view.findViewById(R.id.ivHei);
        // The order given here (photo, name, view count, follow count, info strip, ivHei) is the
        // index order onUpdateView relies on.
        ViewHolder mViewHolder = new ViewHolder(ci_photo, tv_name,tv_view,tv_attention_num, ll_info,ivHei);
        view.setTag(mViewHolder);
        onUpdateView(context,position,view,data);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position,View view, Object data) {
        // Works only on views made by onCreateView, because the tag must be the ViewHolder set
        // there.
        ViewHolder mViewHolder = (ViewHolder) view.getTag();
        View[] views = mViewHolder.getParams();
        SimpleDraweeView ci_photo = (SimpleDraweeView) views[0];
        TextView tv_name = (TextView) views[1];
        TextView tv_view = (TextView) views[2];
        TextView tv_attention_num = (TextView) views[3];
        LinearLayout ll_info = (LinearLayout) views[4];
        ImageView ivHei = (ImageView) views[5];
        final OrgItem orgItem = (OrgItem)data;
       
        FrescoUtil.showImg(ci_photo,orgItem.getLogo());
        layoutParams = new CenterLayout.LayoutParams(DpUtils.dip2px(context,20),DpUtils.dip2px(context,20),0,0);
        // A null name is set to empty text so a reused row does not keep the previous
        // organization's name.
        if(orgItem.getName()!=null){
            tv_name.setText(orgItem.getName());
        }else{
            tv_name.setText("");
        }

        // A zero count skips UiUtil.numdispose and shows a literal "0" before the suffix, so a
        // follow count of 0 shows "0关注".
        if(orgItem.getFollowCount()!=0){
            tv_attention_num.setText(UiUtil.numdispose(orgItem.getFollowCount())+"关注");
        }else{
            tv_attention_num.setText("0关注");
        }
        if(orgItem.getView_count()!=0){
            tv_view.setText(UiUtil.numdispose(orgItem.getView_count())+"查看");
        }else{
            tv_view.setText("0查看");
        }
        List<OrgItem.OrgInfo> list = orgItem.getAuthenticationInfo();
        // Rows are rebound with other data, so without this icons from earlier binds would pile up
        // in the strip.
        ll_info.removeAllViews();
        boolean isShowHeiIcon = false;
        if(list!=null){
            for (int i=0;i<list.size();i++) {
                final OrgItem.OrgInfo info = list.get(i);
                // tag icons are only shown for lit-up authentication
                if (orgItem.getLight_authentication() == 1) {
                    // Entries with no tag image URL add nothing and cannot turn on the ivHei
                    // badge.
                    if (!TextUtils.isEmpty(info.getTag_pic_url())) {
                        // This one named entry turns on the ivHei badge instead of adding a small
                        // icon to the strip.
                        if ("嘿设汇认证".equals(info.getName())){
                            isShowHeiIcon = true;
                        } else {
                            // Each remaining entry gets its own image view, sized by the shared
                            // params and padded 4px on every side.
                            SimpleDraweeView img = new SimpleDraweeView(context);
                            img.setLayoutParams(layoutParams);
                            img.setPadding(4, 4, 4, 4);
                            FrescoUtil.showImg(img, info.getTag_pic_url());
                            ll_info.addView(img);
                        }
                    }
                }
            }
        }
        // The badge is hidden by default on each bind, so a recycled row does not keep it from an
        // earlier organization.
        if (isShowHeiIcon) {
            ivHei.setVisibility(View.VISIBLE);
        } else {
            ivHei.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind so the tap opens the organization currently bound,
        // passing its id under "orgId".
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,OrgDetailActivity.class);
                intent.putExtra("orgId",orgItem.id);
                context.startActivity(intent);
            }
        });
    }
}
