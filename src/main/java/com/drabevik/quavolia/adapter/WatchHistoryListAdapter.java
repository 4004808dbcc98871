/*
 * Shows WatchHistory entries as rows with a cover image, the type and course name, and the point
 * the user watched up to. getView reuses a static ViewHolder per row view, loads the cover through
 * FrescoUtil into a SimpleDraweeView, and formats the stored time with TimeUtil.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.entity.WatchHistory;
import com.lib.quavolia.hilistview.HiAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class WatchHistoryListAdapter extends HiAdapter {
    private Context context;
    private List<WatchHistory> list = new ArrayList<WatchHistory>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public WatchHistoryListAdapter(Context context, List<WatchHistory> list) {
        this.context = context;
        // The caller's list is kept by reference, so the caller's later changes appear once the
        // list view is told the data changed.
        this.list = list;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.grey_f1).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(200)).build();
        imageLoader = ImageLoader.getInstance();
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
        ViewHolder holder = null;
        // A new row view is inflated and its holder stored as the tag; recycled views reuse that
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_watch_history_list, null, false);
            holder = new ViewHolder();
            holder.videoImage = (SimpleDraweeView) convertView.findViewById(R.id.watch_image);
            holder.videoName = (TextView) convertView.findViewById(R.id.txt_watch_name);
            holder.videoWatchTime = (TextView) convertView.findViewById(R.id.txt_his_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WatchHistory watchHistory = list.get(position);
        // The type is shown only together with a course name, for example type "Video" and course
        // "Java" give "Video | Java". Without a course name the text is cleared so a recycled row
        // drops its old title.
        if (!(watchHistory.getCourseName() == null)) {
            holder.videoName.setText(watchHistory.getType() + " | " + watchHistory.getCourseName());
        } else {
            holder.videoName.setText("");
        }
        if(watchHistory.getImg()!=null) {
            Log.i("xeno",watchHistory.getImg());
        }
        // The image URL is passed on every bind, null included, and showImg decides what to
        // display.
        FrescoUtil.showImg(holder.videoImage,watchHistory.getImg());
        holder.videoWatchTime.setText("观看至" + TimeUtil.formatTime(watchHistory.getTime()));
        return convertView;
    }

    /**
     * Declared static so holders keep no reference to the adapter.
     */
    private static class ViewHolder {

        private TextView videoName;
        private TextView videoWatchTime;
        private SimpleDraweeView videoImage;
    }
}
