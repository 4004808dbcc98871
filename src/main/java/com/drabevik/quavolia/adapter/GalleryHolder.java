/*
 * Holds one gallery cell's views, looked up once when the holder is created, so binding never
 * searches the layout again.
 */
package com.drabevik.quavolia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drabevik.quavolia.R;

class GalleryHolder extends RecyclerView.ViewHolder {
    public TextView tv_tittle;
    public TextView tv_collect;
    public TextView tv_watch;
    public ImageView iv_collect;
    public ImageView iv_watch;
    public SimpleDraweeView iv_image;
    public LinearLayout rlyt_item;
    public View layout_foot;
    /**
     * True while the bound item is shown as a favourite: onBindViewHolder sets it from the item,
     * setSeletecdItem changes it, and the favourite tap reads it to choose between favouriting and
     * unfavouriting.
     */
    public boolean status;

    public GalleryHolder(View layout) {
        super(layout);
        tv_tittle = (TextView) layout.findViewById(R.id.item_title);
        tv_collect = (TextView) layout.findViewById(R.id.tv_collect);
        tv_watch = (TextView) layout.findViewById(R.id.tv_watch);
        iv_collect = (ImageView) layout.findViewById(R.id.iv_collect);
        iv_watch = (ImageView) layout.findViewById(R.id.iv_watch);
        iv_image = (SimpleDraweeView) layout.findViewById(R.id.item_img);
        rlyt_item = (LinearLayout) layout.findViewById(R.id.rlyt_item);
        layout_foot = layout.findViewById(R.id.layout_foot);
    }
}
