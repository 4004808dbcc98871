/*
 * Fills list rows from course items, showing a cover image, a title and a view count, on top of
 * HiAdapter. The adapter keeps the caller's list by reference, so the caller must refresh the
 * adapter after changing that list. Cover images load only while the showImg flag inherited from
 * HiAdapter is true.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lib.quavolia.hilistview.HiAdapter;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.entity.CourseItem;
import com.drabevik.quavolia.R;

import java.util.List;

/**
 * 相关课程推荐列表：封面、标题和观看次数
 */
public class CourseListAdapter extends HiAdapter {
    private Context context;
    private List<CourseItem> list;

    public CourseListAdapter(Context context, List<CourseItem> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never called against it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first inflation stores a ViewHolder in the row's tag, and recycled rows read the
        // holder back instead of looking up their three views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_recommend, parent, false);
            holder = new ViewHolder();
            holder.ivCourse = (SimpleDraweeView) convertView.findViewById(R.id.ivCourse);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvViewCount = (TextView) convertView.findViewById(R.id.tvViewCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CourseItem item = list.get(position);
        holder.tvTitle.setText(item.getTitle());
        // A missing view count is shown as "0".
        if (!TextUtils.isEmpty(item.getViewCount())) {
            holder.tvViewCount.setText(item.getViewCount());
        } else {
            holder.tvViewCount.setText("0");
        }
        // The cover is passed to FrescoUtil only while showImg is true; when it is false, the
        // title and count are still set.
        if (showImg) {
            FrescoUtil.showImg(holder.ivCourse, item.getImg());
        }
        return convertView;
    }

    private static class ViewHolder {
        SimpleDraweeView ivCourse;
        TextView tvTitle;
        TextView tvViewCount;
    }
}
