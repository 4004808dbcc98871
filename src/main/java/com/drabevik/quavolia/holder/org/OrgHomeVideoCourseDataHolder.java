/*
 * Builds the organization's video-course card: one cover image, a course count, and two tap
 * targets. The cover height follows the screen width. The cover shows the first course that has an
 * image, while the count covers every course in orgInfo.videoCourses. All binding happens in
 * onCreateView, and onUpdateView does nothing.
 */
package com.drabevik.quavolia.holder.org;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.model.entity.CourseItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.activity.org.OrgCoursesListActivity;
import com.drabevik.quavolia.manager.entity.OrgInfo;
import com.drabevik.quavolia.utils.Tools;

import java.util.ArrayList;

public class OrgHomeVideoCourseDataHolder extends DataHolder {
    public OrgHomeVideoCourseDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.org_home_video_course_item, null);
        final SimpleDraweeView ivVideoCourse = (SimpleDraweeView) item.findViewById(R.id.ivVideoCourse);
        final TextView tvVideoCourseNum = (TextView) item.findViewById(R.id.tvVideoCourseNum);
        final View llVideoCourse = item.findViewById(R.id.llVideoCourse);
        View rlParent = item.findViewById(R.id.rlParent);

        final Resources res = context.getResources();
        int paddWidth = res.getDimensionPixelSize(R.dimen.org_home_item_padding);
        int width = res.getDisplayMetrics().widthPixels - paddWidth * 3;
        // Integer math keeps a 16:7 ratio. With a 990 px content width, h is 6930 / 16 = 433 px.
        int h = (width * 7) / 16;
        rlParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
        final OrgInfo orgInfo = (OrgInfo) data;

        final ArrayList<CourseItem> videoCourses = orgInfo.videoCourses;

        // The placeholder is set first and stays if no course has a non-empty image URL.
        Tools.setDefaultLoadImage(res, ivVideoCourse, res.getDrawable(Tools.getRandomColor()));
        // The loop stops at the first course with an image, so later courses never replace the
        // cover.
        for (CourseItem courseItem : videoCourses) {
            if (!TextUtils.isEmpty(courseItem.getImg())) {
                FrescoUtil.showImg(ivVideoCourse, courseItem.getImg());
                break;
            }
        }
        // The label shows the total number of courses in brackets, for example "(5)" for five
        // courses, whether or not they have images.
        tvVideoCourseNum.setText("(" + videoCourses.size() + ")");
        // llVideoCourse has its own click listener, so taps inside it go to the course list. Taps
        // elsewhere on the card reach the item listener below.
        llVideoCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrgCoursesListActivity.class);
                // orgInfo.id is a string here and must hold a decimal integer, because
                // Integer.parseInt throws NumberFormatException otherwise.
                intent.putExtra("orgId", Integer.parseInt(orgInfo.id));
                context.startActivity(intent);
            }
        });

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CourseDetailActivity.class);
                // The card opens the detail page of the first course in the list, not the one
                // whose image is on the cover.
                intent.putExtra("ARG_ID", videoCourses.get(0).getId());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        return item;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }
}
