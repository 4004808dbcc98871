/*
 * Shows an organization's courses in a list, each with a cover, logo, type, view count, duration
 * and title. Every cover's height is set to 16:9 of the screen width, worked out once in the
 * constructor. Rows are reused through a holder stored in the view tag, and every bind resets each
 * text, so a reused row never keeps the previous course's values.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.entity.CourseItem;
import com.lib.quavolia.hilistview.HiAdapter;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class OrgCoursesAdapter extends HiAdapter{

    private Context context;
    /**
     * The initializer is replaced by the constructor's argument, so the adapter reads the caller's
     * list directly.
     */
    private List<CourseItem> courses = new ArrayList<CourseItem>();
    private int screenWidth;
    private int imgH;

    public OrgCoursesAdapter(Context context, List<CourseItem> courses) {
        // The screen width is read once, so later rotation or resizing does not change imgH.
        this.screenWidth = ((WindowManager) (context.getSystemService(Context.WINDOW_SERVICE)))
                .getDefaultDisplay().getWidth();
        // With integer division, a 1080-pixel width gives 9720 / 16 = 607 pixels of height.
        this.imgH = screenWidth * 9 / 16;
        this.context = context;
        this.courses = courses;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_courses, null, false);
            holder = new ViewHolder();
            holder.civ_courses_photo = (SimpleDraweeView) convertView.findViewById(R.id.civ_courses_photo);
            holder.iv_courses = (SimpleDraweeView)convertView.findViewById(R.id.iv_courses);
            holder.tv_courses_time = (TextView) convertView.findViewById(R.id.tv_courses_time);
            holder.tv_courses_view = (TextView)convertView.findViewById(R.id.tv_courses_view);
            holder.tv_courses_class = (TextView) convertView.findViewById(R.id.tv_courses_class);
            holder.tv_courses_title = (TextView) convertView.findViewById(R.id.tv_courses_title);

            ViewGroup.LayoutParams layoutParams = holder.iv_courses.getLayoutParams();
            // The height is applied only when a row is first inflated. Recycled rows keep it, so
            // it is not set again on each bind.
            layoutParams.height = imgH;
            holder.iv_courses.setLayoutParams(layoutParams);

            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder in its tag, so no lookups are repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        CourseItem item = courses.get(position);

        FrescoUtil.showImg(holder.iv_courses, item.getImg());
        FrescoUtil.showImg(holder.civ_courses_photo, item.getOrganization_logo());

        // Type, view count and title are cleared when empty.
        if (!TextUtils.isEmpty(item.getType())) {
            holder.tv_courses_class.setText(item.getType());
        } else {
            holder.tv_courses_class.setText("");
        }
        // Here the view count is shown as given, and an empty count shows as blank rather than
        // zero.
        if (!TextUtils.isEmpty(item.getViewCount())) {
            holder.tv_courses_view.setText(item.getViewCount());
        } else {
            holder.tv_courses_view.setText("");
        }
        holder.tv_courses_time.setText(TimeUtil.getVideoLength(item.getDuration()));
        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.tv_courses_title.setText(item.getTitle());
        } else {
            holder.tv_courses_title.setText("");
        }
        return convertView;
    }

    /**
     * Caches the six views of one item_courses row, as set up at inflation time in getView.
     */
    private class ViewHolder {
        private SimpleDraweeView iv_courses, civ_courses_photo;
        private TextView tv_courses_class, tv_courses_view, tv_courses_time, tv_courses_title;
    }

}
