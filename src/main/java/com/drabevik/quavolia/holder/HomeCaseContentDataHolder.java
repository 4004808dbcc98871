/*
 * Shows one course card. onCreateView inflates the card, keeps its six child views in a ViewHolder
 * tag and binds at once. onUpdateView casts the data to CourseItem and fills the cover, the
 * organisation name and logo, the view count, the duration and the class line. Tapping the card
 * opens the course detail screen.
 */
package com.drabevik.quavolia.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.CourseItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.utils.TimeUtil;

public class HomeCaseContentDataHolder extends DataHolder {
    public HomeCaseContentDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.layout_home_case_content_item, null);
        SimpleDraweeView ivPic = (SimpleDraweeView) item.findViewById(R.id.iv_pic);
        TextView tvName = (TextView) item.findViewById(R.id.tv_name);
        TextView tvView = (TextView) item.findViewById(R.id.tv_view);
        TextView tvCoursesClass = (TextView) item.findViewById(R.id.tv_courses_class);
        TextView tvCoursesTime = (TextView) item.findViewById(R.id.tv_courses_time);
        SimpleDraweeView civCoursesPhoto = (SimpleDraweeView) item.findViewById(R.id.civ_courses_photo);
        // This order sets the indices read back in onUpdateView, from the cover image at 0 to the
        // organisation logo at 5.
        ViewHolder holder = new ViewHolder(ivPic, tvName, tvView, tvCoursesClass, tvCoursesTime, civCoursesPhoto);
        item.setTag(holder);
        onUpdateView(context, position, item, data);
        return item;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View param[] = holder.getParams();
        SimpleDraweeView ivPic = (SimpleDraweeView) param[0];
        TextView tvName = (TextView) param[1];
        TextView tvView = (TextView) param[2];
        TextView tvCoursesClass = (TextView) param[3];
        TextView tvCoursesTime = (TextView) param[4];
        SimpleDraweeView civCoursesPhoto = (SimpleDraweeView) param[5];

        final CourseItem courseItem = (CourseItem) data;
        FrescoUtil.showImg(ivPic, courseItem.getImg());
        // An empty or null name clears the text, so a reused card never shows the previous
        // course's organisation.
        if (!TextUtils.isEmpty(courseItem.getOrganization_name())) {
            tvName.setText(courseItem.getOrganization_name());
        } else {
            tvName.setText("");
        }

        // The count is treated as text: an empty or null value shows 0, and any other value is
        // shown as given.
        if (!TextUtils.isEmpty(courseItem.getViewCount())) {
            tvView.setText("" + courseItem.getViewCount());
        } else {
            tvView.setText("0");
        }
        FrescoUtil.showImg(civCoursesPhoto, courseItem.getOrganization_logo());
        tvCoursesTime.setText(TimeUtil.getVideoLength(courseItem.getDuration()));
        // The class line is set only when both type and title exist, as "type | title"; otherwise
        // it is cleared.
        if (!TextUtils.isEmpty(courseItem.getTitle())  && !TextUtils.isEmpty(courseItem.getType())) {
            tvCoursesClass.setText(courseItem.getType() + " | " + courseItem.getTitle());
        } else {
            tvCoursesClass.setText("");
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CourseDetailActivity.class);
                // The id is sent as a String under ARG_ID, because concatenation with an empty
                // string turns it into text; the receiving screen must read it as a String.
                intent.putExtra("ARG_ID", "" + courseItem.getId());
                // The transition call after starting the activity casts the context, so the
                // context must be an Activity.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }
}
