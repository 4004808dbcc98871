/*
 * Binds watch-history entries to list rows, showing each entry's name, a thumbnail and its
 * formatted watch time. The thumbnail is loaded asynchronously through the shared Universal Image
 * Loader instance. The constructor builds one set of display options that every row reuses.
 * getView inflates a row only when no recycled view is supplied and caches the row's child views
 * in a ViewHolder tag. The backing list is held by reference, and setList does not call
 * notifyDataSetChanged, so callers must notify the adapter after swapping or changing the list.
 */
package com.raldevan.quavolia.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.raldevan.quavolia.network.entity.WatchHistoryItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class WatchHistoryListAdapter extends BaseAdapter {

    private Context context;
    private List<WatchHistoryItem> list = new ArrayList<WatchHistoryItem>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public WatchHistoryListAdapter(Context context, List<WatchHistoryItem> list) {
        this.context = context;
        this.list = list;

        // Bitmaps are cached in memory and on disk, the grey drawable shows while loading, images
        // are scaled to fill the view exactly, and they fade in over 200 ms.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.grey_f1)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(200))
                .build();
        // displayImage on this singleton requires it to have been initialised with a configuration
        // before the first row is bound.
        imageLoader = ImageLoader.getInstance();

    }

    public List<WatchHistoryItem> getList() {
        return list;
    }

    public void setList(List<WatchHistoryItem> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list is read directly, so a null list passed to the constructor or setList makes
        // this throw.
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
        if (null == convertView) {
            // Inflation happens only for rows that have no recycled view, and passing a null
            // parent means the row's root layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_watch_history_list, null, false);
            ViewHolder holder = new ViewHolder();
            holder.videoImage = (ImageView) convertView.findViewById(R.id.watch_image);
            holder.videoName = (TextView) convertView.findViewById(R.id.txt_watch_name);
            holder.videoWatchTime = (TextView) convertView.findViewById(R.id.txt_his_time);
            convertView.setTag(holder);
        }
        // Fresh and recycled rows both carry a ViewHolder tag at this point, so this cast holds
        // for every row.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        WatchHistoryItem item = list.get(position);
        // A null name or image clears the recycled row's text or shows the grey placeholder.
        if (item.getName() != null) {
            holder.videoName.setText(item.getName());
        } else {
            holder.videoName.setText("");
        }
        if (item.getImg() != null) {
            Log.i("xeno", item.getImg());
            imageLoader.displayImage(item.getImg(),holder.videoImage,options);
        } else {
            // Cancelling matters for a recycled row, because a load started for an earlier item
            // could otherwise finish later and replace the placeholder.
            imageLoader.cancelDisplayTask(holder.videoImage);
            holder.videoImage.setImageResource(R.drawable.grey_f1);
        }
        // Every bind rewrites the time text, so a recycled row never keeps the previous item's
        // value.
        holder.videoWatchTime.setText("观看至" + TimeUtil.formatTime(item.getTime()));

        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    private static class ViewHolder {

        private ImageView videoImage;
        private TextView videoName;
        private TextView videoWatchTime;
        private TextView videoWatchDay;

    }
}
