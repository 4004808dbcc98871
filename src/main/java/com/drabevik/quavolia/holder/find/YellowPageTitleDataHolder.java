/*
 * Renders a directory category header from a DesignYPCat, showing its icon and name. onCreateView
 * inflates the layout, stores the icon and name views in a ViewHolder tag and binds through
 * onUpdateView, which reads them back by index.
 */
package com.drabevik.quavolia.holder.find;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.DesignYPCat;
import com.drabevik.quavolia.R;

public class YellowPageTitleDataHolder extends DataHolder {

    public YellowPageTitleDataHolder(Object mData, int mType) {
        super(mData, mType);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_design_yp_cat, null);
        SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.iv_icon);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        // Index 0 is the icon and 1 is the name; onUpdateView depends on this order.
        ViewHolder viewHolder = new ViewHolder(ivIcon, tvName);
        view.setTag(viewHolder);
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        View[] views = viewHolder.getParams();
        SimpleDraweeView ivIcon = (SimpleDraweeView) views[0];
        TextView tvName = (TextView) views[1];

        DesignYPCat item = (DesignYPCat) data;
        // data must be a DesignYPCat, otherwise the cast throws.
        FrescoUtil.showImg(ivIcon, item.getCategory_icon());
        // An empty category name leaves the label's existing text unchanged rather than clearing
        // it.
        if (!TextUtils.isEmpty(item.getCategory_name())) {
            tvName.setText(item.getCategory_name());
        }
    }
}
