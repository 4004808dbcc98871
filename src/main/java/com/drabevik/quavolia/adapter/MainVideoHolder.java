/*
 * Finds each course row's six views once, when the holder is created, so that MainVideoAdapter can
 * bind rows without searching the view tree again.
 */
package com.drabevik.quavolia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drabevik.quavolia.R;

class MainVideoHolder extends RecyclerView.ViewHolder{

    SimpleDraweeView ivPic;
    TextView tvName;
    TextView tvView;
    TextView tvCoursesClass;
    SimpleDraweeView civCoursesPhoto;
    TextView tvCoursesTime;

    public MainVideoHolder(View itemView) {
        super(itemView);
        // The ids must exist in layout_home_case_content_item, the layout that MainVideoAdapter
        // inflates for these holders.
        ivPic = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvView = (TextView) itemView.findViewById(R.id.tv_view);
        tvCoursesClass = (TextView) itemView.findViewById(R.id.tv_courses_class);
        civCoursesPhoto = (SimpleDraweeView) itemView.findViewById(R.id.civ_courses_photo);
        tvCoursesTime = (TextView) itemView.findViewById(R.id.tv_courses_time);

    }
}
