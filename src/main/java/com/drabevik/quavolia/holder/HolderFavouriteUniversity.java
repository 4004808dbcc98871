/*
 * Renders a university row in a favourites list using the shared organization list layout. The row
 * shows the logo, the name, and an HTML-formatted count of organizations. onCreateView hides the
 * ranking views once and caches eight views. onUpdateView binds only the first three, and a click
 * opens UniversityDetailActivity with the whole University object.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.org.UniversityDetailActivity;
import com.drabevik.quavolia.manager.entity.University;

public class HolderFavouriteUniversity extends DataHolder{
    public HolderFavouriteUniversity(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.org_list_item, null);
        SimpleDraweeView itemOrgPhoto =
                (SimpleDraweeView) item.findViewById(R.id.item_org_photo);
        TextView orgName = (TextView) item.findViewById(R.id.org_name);
        TextView orgView = (TextView) item.findViewById(R.id.org_view);
        TextView orgAttentionNum =
                (TextView)item.findViewById(R.id.org_attention_num);
        TextView orgRanking = (TextView) item.findViewById(R.id.org_ranking);
        LinearLayout orgInfo = (LinearLayout) item.findViewById(R.id.org_info);
        ImageView ivHei = (ImageView) item.findViewById(R.id.ivHei);
        ImageView iv_org_ranking = (ImageView) item.findViewById(R.id.iv_org_ranking);

        // Hidden only at creation; onUpdateView never touches these views, so they stay hidden
        // through rebinds.
        orgRanking.setVisibility(View.GONE);
        iv_org_ranking.setVisibility(View.GONE);

        // All eight views are cached, but onUpdateView reads only indexes 0 to 2: photo, name and
        // count.
        ViewHolder viewHolder = new ViewHolder(itemOrgPhoto, orgName, orgView, orgAttentionNum, orgRanking, orgInfo , ivHei, iv_org_ranking);
        item.setTag(viewHolder);
        onUpdateView(context, position, item, data);
        return item;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        View[] params = viewHolder.getParams();
        SimpleDraweeView itemOrgPhoto = (SimpleDraweeView) params[0];
        TextView orgName = (TextView) params[1];
        TextView orgView = (TextView) params[2];

        final University university = (University) data;

        //学校icon
        FrescoUtil.showImg(itemOrgPhoto, university.logo_url);

        if (university != null) {
            orgName.setText(university.name);
        }

        // The count is wrapped in a colored font tag and followed by a fixed label, then parsed by
        // Html.fromHtml; a count of 12 shows "12" in color before the label.
        orgView.setText(Html.fromHtml("<font color = '#FF5A00'>" + university.organization_total_count + "</font> 套餐"));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UniversityDetailActivity.class);
                // The whole object is passed under "University", so University must be
                // Serializable or Parcelable for a putExtra overload to accept it.
                intent.putExtra("University",university);
                context.startActivity(intent);
            }
        });

    }
}
