/*
 * Shows home-page course rows with an image, type, title and view count. getView binds each
 * CourseItem through a cached ViewHolder and loads its image with a listener. That listener sizes
 * the image view to the screen width while keeping the bitmap's aspect ratio. The screen width is
 * read once in the constructor and shared by every row.
 */
package com.raldevan.quavolia.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavolia.model.entity.CourseItem;
import com.drabevik.quavolia.R;

import java.util.List;

/**
 * 首页课程列表适配器
 */
public class CourseListAdapterHome extends BaseAdapter {
    /**
     * Held by reference without a null check, so it must be non-null.
     */
    private List<CourseItem> list;
    private Context context;
    private DisplayImageOptions options; //UIL选项
    private SimpleImageLoadingListener simpleImageLoadingListener;
    private ImageLoader imageLoader;//UIL
    private int screenWidth;

    public CourseListAdapterHome(Context context, List<CourseItem> list) {
        this.context = context;
        this.list = list;
        //得到当前屏幕的宽度：
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Read once here; later changes to the display width are not picked up.
        screenWidth = wm.getDefaultDisplay().getWidth();
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // One listener instance serves all rows, working on the view passed to each callback
        // rather than on any stored row.
        simpleImageLoadingListener = new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ImageView iv = (ImageView) view;
                // Keeps the aspect ratio at full screen width: a 600×400 bitmap on a
                // 1080-pixel-wide screen gives 1080 * 400 / 600 = 720. Multiplying before dividing
                // keeps integer precision.
                int height = screenWidth * loadedImage.getHeight() / loadedImage.getWidth();
                ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                layoutParams.height = height;
                iv.setLayoutParams(layoutParams);
                // The listener sets the bitmap itself after resizing the view.
                iv.setImageBitmap(loadedImage);

            }
        };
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_list_home, null, false);
            holder = new ViewHolder();
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.contentTextView = (TextView) convertView.findViewById(R.id.contentText);
            holder.courseViewCount = (TextView) convertView.findViewById(R.id.course_view_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CourseItem courseItem = list.get(position);
        // A null item leaves the recycled row showing its previous content.
        if (courseItem != null) {
            holder.type.setText(courseItem.getType());
            holder.contentTextView.setText(courseItem.getTitle());
            // A null or empty view count shows as "0".
            if (!TextUtils.isEmpty(courseItem.getViewCount())) {
                holder.courseViewCount.setText(courseItem.getViewCount());
            } else {
                holder.courseViewCount.setText("0");
            }
            // getImg must be non-null here, since startsWith is called on it.
            if (courseItem.getImg().startsWith("http")) {
                imageLoader.displayImage(courseItem.getImg(), holder.iconImageView, options, simpleImageLoadingListener);

            } else {
                imageLoader.displayImage(courseItem.getImg(), holder.iconImageView, options, simpleImageLoadingListener);
            }





        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView iconImageView;
        TextView type;
        TextView contentTextView;
        TextView courseViewCount;

    }


}
