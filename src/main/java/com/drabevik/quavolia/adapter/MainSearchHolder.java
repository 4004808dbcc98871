/*
 * Holds the four views of a search-result row, looked up once when the holder is created, for
 * MainSearchAdapter to fill in on each bind.
 */
package com.drabevik.quavolia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drabevik.quavolia.R;

class MainSearchHolder extends RecyclerView.ViewHolder {
    TextView tv_headline_title;
    TextView tv_view;
    SimpleDraweeView iv_pic;
    LinearLayout ll_headline;

    public MainSearchHolder(View itemView) {
        super(itemView);
        iv_pic = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
        tv_headline_title = (TextView) itemView.findViewById(R.id.tv_headline_title);
        tv_view = (TextView) itemView.findViewById(R.id.tv_view);
        // The inflated layout must contain these ids with matching view types, or the casts throw
        // ClassCastException.
        ll_headline = (LinearLayout) itemView.findViewById(R.id.ll_headline);
    }
}
