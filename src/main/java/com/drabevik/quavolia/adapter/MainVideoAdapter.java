/*
 * Shows course items in a RecyclerView, one row each, built from MainVideoHolder's cached views.
 * Each bind fills in the cover, the organization name and logo, the view count and the duration,
 * plus a "type | title" label in which the first match of the keyword from setKeywords is colored
 * red. Tapping a row opens CourseDetailActivity for that item's id with a slide transition. The
 * list is the caller's own reference, so the adapter sees whatever the caller later changes in it.
 */
package com.drabevik.quavolia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.entity.CourseItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.utils.TimeUtil;

import java.util.List;

public class MainVideoAdapter extends RecyclerView.Adapter<MainVideoHolder> {

    private Context context;

    /**
     * Assigned by reference in the constructor, so getItemCount and binding read the caller's list
     * as it is at that moment.
     */
    private List<CourseItem> list;

    /**
     * The keyword to highlight, set by setKeywords and read on every bind that builds a
     * type-and-title label.
     */
    private String content;

    public MainVideoAdapter(Context context, List<CourseItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setKeywords(String keywords) {
        content = keywords;
    }

    @Override
    public MainVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, but attachToRoot is false
        // because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_case_content_item, parent, false);
        return new MainVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(MainVideoHolder holder, int position) {
        // Declared final so the click listener below captures this row's item, not whatever the
        // holder shows later.
        final CourseItem courseItem = list.get(position);
        FrescoUtil.showImg(holder.ivPic, courseItem.getImg());
        if (!TextUtils.isEmpty(courseItem.getOrganization_name())) {
            holder.tvName.setText(courseItem.getOrganization_name());
        } else {
            holder.tvName.setText("");
        }
        if (!TextUtils.isEmpty(courseItem.getViewCount())) {
            holder.tvView.setText(courseItem.getViewCount() + "");
        } else {
            holder.tvView.setText("0");
        }
        FrescoUtil.showImg(holder.civCoursesPhoto, courseItem.getOrganization_logo());
        holder.tvCoursesTime.setText(TimeUtil.getVideoLength(courseItem.getDuration()));
        // The label is only filled when both type and title are non-empty; otherwise it is cleared.
        if (!TextUtils.isEmpty(courseItem.getTitle()) && !TextUtils.isEmpty(courseItem.getType())) {

            StringBuffer sb = new StringBuffer();
            sb.append(courseItem.getType()).append(" | ").append(courseItem.getTitle());

            String video_name = sb.toString();
            // Only the first occurrence is colored. For example, type "Math", title "Algebra
            // basics" and keyword "Alg" give "Math | Algebra basics", where indexOf returns 7, so
            // the span covers 7 to 10. An empty keyword matches at 0 and gives an empty span, so
            // nothing is colored.
            if (video_name.indexOf(content) >= 0) {
                SpannableStringBuilder style = new SpannableStringBuilder(video_name);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#fa4535")), video_name.indexOf(content), video_name.indexOf(content) + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvCoursesClass.setText(style);
            }else {
                holder.tvCoursesClass.setText(video_name);
            }
        } else {
            holder.tvCoursesClass.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CourseDetailActivity.class);
                // The id is turned into a String, so the detail screen must read ARG_ID as a
                // string extra.
                intent.putExtra("ARG_ID", courseItem.getId() + "");
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
