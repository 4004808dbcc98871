/*
 * Binds a square grid cell with a country logo and name, plus a background that marks whether the
 * cell is chosen. isChoice is read on every bind, so callers change it and rebind to update the
 * highlight: white for chosen, the other color for unchosen.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.OrgCountryList;

public class OrgCountryUniversityCountryDataHolder extends DataHolder {
    /**
     * False by default, so cells start unchosen.
     */
    public boolean isChoice;

    public OrgCountryUniversityCountryDataHolder(Object data) {
        super(data);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.org_country_university_item, null);
        SimpleDraweeView iv = (SimpleDraweeView) convertView.findViewById(R.id.iv);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        int w = context.getResources().getDimensionPixelSize(R.dimen.org_country_university_item_width);
        // Width and height come from the same dimension, which makes the cell square.
        // AbsListView.LayoutParams suits a parent such as a GridView.
        convertView.setLayoutParams(new AbsListView.LayoutParams(w, w));

        ViewHolder holder = new ViewHolder(iv, tvName);
        convertView.setTag(holder);
        onUpdateView(context, position, convertView, data);
        return convertView;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        // The data must be an OrgCountryList, or this cast throws ClassCastException.
        OrgCountryList hotCountry = (OrgCountryList) data;
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        SimpleDraweeView iv = (SimpleDraweeView) views[0];
        TextView tvName = (TextView) views[1];

        tvName.setText(hotCountry.name);
        FrescoUtil.showImg(iv, hotCountry.logo_url);

        if (isChoice) {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.org_country_university_item_bg_nor));
        }
    }
}
