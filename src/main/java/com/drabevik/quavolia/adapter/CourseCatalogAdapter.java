/*
 * Lists a course's videos as catalogue rows, each numbered and named. Each row also shows a
 * status, taken from the watch history passed in with the list, saying whether the viewer finished
 * that video or how far they got.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavolia.model.entity.WatchHistory;
import com.quavolia.model.entity.org.OrgCourseDetail;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseCatalogAdapter extends BaseAdapter {
        private Context context;
        /**
         * Both lists are kept by reference from the constructor, so changes the caller makes
         * appear only after a redraw.
         */
        private List<OrgCourseDetail.Video_list> list = new ArrayList<>();
        private List<WatchHistory> watchHistory=new ArrayList<>();

        public CourseCatalogAdapter(Context context, List<OrgCourseDetail.Video_list> list, List<WatchHistory> watchHistory_list) {

            this.context = context;
            this.list = list;
            watchHistory=watchHistory_list;

        }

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
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_play_catalog, null, false);
                holder = new ViewHolder();
                holder.tv_catalog_name =(TextView)convertView.findViewById(R.id.tv_catalog_name);
                holder.tv_catalog_status =(TextView)convertView.findViewById(R.id.tv_catalog_status);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            final OrgCourseDetail.Video_list mVideo_list =list.get(position);
            // Text and icon are cleared first, since a recycled row may still show another video's
            // progress.
            holder.tv_catalog_status.setText("");
            holder.tv_catalog_status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Every history entry is scanned for each row; if several match the video id, the last
            // one decides what is shown. Video ids must be numeric strings, because parseInt
            // throws otherwise.
            for(WatchHistory history:watchHistory){
                    if(Integer.parseInt(mVideo_list.getId())==history.getVideoId()){
                        // A stored time of 0 marks a finished video, shown with a done icon; any
                        // other time shows a pause icon and the point reached, formatted by
                        // TimeUtil.
                        if(history.getTime()==0){
                            holder.tv_catalog_status.setText("已看完");
                            Drawable drawableRight = context.getResources().getDrawable(R.drawable.ic_done_green);
                            holder.tv_catalog_status.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                        }else {
                            Drawable drawableRight = context.getResources().getDrawable(R.drawable.ic_pause_gray);
                            holder.tv_catalog_status.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                            holder.tv_catalog_status.setText("观看至" + TimeUtil.formatTime(history.getTime()));
                        }
                    }
            }


                // Names longer than 15 characters are cut to 15 and followed by "...", after the
                // 1-based position. E.g. position 0 with a 20-character name shows "1 " plus the
                // first 15 characters plus "...". An empty name leaves the name view as it was.
                if(!TextUtils.isEmpty(mVideo_list.getName())) {
                    if(mVideo_list.getName().length()>15)
                    holder.tv_catalog_name.setText((position+1)+" "+mVideo_list.getName().substring(0,15)+"...");
                    else
                        holder.tv_catalog_name.setText((position+1)+" "+mVideo_list.getName());

                }

            return convertView;
        }

        private class ViewHolder {
            private TextView tv_catalog_name;
            private TextView tv_catalog_status;

        }
    }
