/*
 * Lists course items with a type and lecturer label, a cover image and a watch-progress line.
 * Progress is found by matching each course id against a separate watch-history list. Both lists
 * passed to the constructor are held by reference. Rows are reused through a ViewHolder kept in
 * the view tag.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.entity.WatchHistory;
import com.quavolia.model.entity.org.OrgCoursesItem;
import com.lib.quavolia.hilistview.HiAdapter;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class History2Adapter extends HiAdapter {
    private Context context;
    private List<OrgCoursesItem> list = new ArrayList<>();

    public History2Adapter(Context context, List<OrgCoursesItem> list, List<WatchHistory> watchHistory_list) {
        this.context = context;
        this.list = list;
        this.watchHistory_list = watchHistory_list;
    }

    /**
     * Declared after the constructor, but field initializers run before the constructor body, so
     * the constructor's assignment is what remains.
     */
    private List<WatchHistory> watchHistory_list = new ArrayList<>();

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_watch_history_list, null, false);
            ViewHolder holder = new ViewHolder();

            holder.videoImage = (SimpleDraweeView) convertView.findViewById(R.id.watch_image);
            holder.videoName = (TextView) convertView.findViewById(R.id.txt_watch_name);
            holder.videoWatchTime = (TextView) convertView.findViewById(R.id.txt_his_time);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        OrgCoursesItem item = list.get(position);
        // The type is shown only together with a lecturer name. For example, type "A" and lecturer
        // "B" give "A | B".
        if (!TextUtils.isEmpty(item.getLecturer_name())) {
            holder.videoName.setText(item.getType() + " | " + item.getLecturer_name());
        } else {
            holder.videoName.setText("");
        }
        FrescoUtil.showImg(holder.videoImage, item.getImg());
        // Linear scan for each row. Entries before a match set the fallback text, and the first
        // match overwrites it and stops the loop. With an empty history list the loop never runs,
        // and the time text keeps whatever it held before.
        for (WatchHistory watchHistory : watchHistory_list) {
            // The course id is a string parsed as an int, so a non-numeric id throws
            // NumberFormatException here.
            if (Integer.parseInt(item.getId()) == watchHistory.getCourseId()) {
                holder.videoWatchTime.setText("观看至" + TimeUtil.formatTime(watchHistory.getTime()));
                break;
            } else {
                holder.videoWatchTime.setText("未观看");
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        private SimpleDraweeView videoImage;
        private TextView videoName;
        private TextView videoWatchTime;

    }
}
