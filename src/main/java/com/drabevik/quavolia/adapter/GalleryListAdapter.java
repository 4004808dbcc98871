/*
 * Lays out gallery thumbnails three per list row, loads them through Universal Image Loader, and
 * opens AlbumBrowserActivity when one is tapped. The row count is the item count divided by 3 and
 * rounded up, and row r shows items 3r, 3r+1 and 3r+2. addData keeps urlList in step with the item
 * list so the browser receives every source path in display order, together with the tapped item's
 * thumbnail decoded from the disk cache. redirectTo casts the context to Activity, so an Activity
 * must be passed in.
 */
package com.drabevik.quavolia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lib.quavolia.hilistview.HiAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.AlbumBrowserActivity;
import com.quavolia.model.entity.GalleryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryListAdapter extends HiAdapter {

    private List<GalleryItem> list;
    private Context context;
    private int screenWidth;
    private DisplayImageOptions silenceOptions;
    private SimpleImageLoadingListener simpleImageLoadingListener;
    private ImageLoader imageLoader;
    /**
     * Entry i holds the source path of list item i. The list is filled only by addData, never from
     * the constructor's list.
     */
    private ArrayList<String> urlList=new ArrayList<>();

    public GalleryListAdapter(Context context, List<GalleryItem> list) {
        this.list = list;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // Caches thumbnails in memory and on disk, shows a grey placeholder while loading, and
        // scales images exactly.
        silenceOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.grey_f1)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // Whether loading succeeds or fails, each view's height is set to its current width, which
        // keeps every cell square.
        simpleImageLoadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ImageView iv = (ImageView) view;
                ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                layoutParams.height = iv.getWidth();
                iv.setLayoutParams(layoutParams);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ImageView iv = (ImageView) view;
                ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                layoutParams.height = iv.getWidth();
                iv.setLayoutParams(layoutParams);
            }
        };
    }

    public void addData(List<GalleryItem> addList, boolean clearFlag) {
        // A true flag replaces the content and false appends to it; both lists change together so
        // their indices stay aligned.
        if (clearFlag) {
            list.clear();
            urlList.clear();

        }
        list.addAll(addList);
        for (GalleryItem item : addList) {
            urlList.add(item.getSrc());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up: 7 items give (7+2)/3 = 3 rows, 6 give 2, and 0 give 0.
        return (list.size() + 2) / 3;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_gallery_list, null, false);
            holder = new ViewHolder();
            holder.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
            holder.iv_2 = (ImageView) convertView.findViewById(R.id.iv_2);
            holder.iv_3 = (ImageView) convertView.findViewById(R.id.iv_3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each of the three slots gets its relative index 0, 1 or 2 within the row.
        setImageStatus(position, holder.iv_1, 0);
        setImageStatus(position, holder.iv_2, 1);
        setImageStatus(position, holder.iv_3, 2);

        return convertView;
    }

    /**
     * The item index is pos*3+rel_pos. For example, row 2, slot 1 is item 7, and 8 is sent as the
     * current position.
     */
    public void redirectTo(final int pos, final int rel_pos) {
        Intent intent=new Intent(context,AlbumBrowserActivity.class);
        intent.putExtra("ARG_CURRENT_POSITION", pos*3+rel_pos+1);
        GalleryItem item=list.get(pos*3+rel_pos);
        intent.putExtra("ARG_URL", urlList);
        System.out.println(item.getThumb()+"JJJJJJJJJJJJ");
        // The tapped thumbnail is read from the image loader's disk cache and decoded so the
        // browser can show it right away.
        File file = imageLoader.getDiskCache().get(item.getThumb());
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        intent.putExtra("bitmaps", bitmap);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public void setImageStatus(final int position, ImageView iv_pic, final int rel_pos) {
        // Clears the previous bitmap first, so a recycled view does not show an old picture while
        // the new one loads.
        iv_pic.setImageBitmap(null);
        // A slot is filled only if its item exists. With 7 items, row 2 shows item 6 in slot 0 and
        // leaves slots 1 and 2 empty.
        if (list.size() > position * 3 + rel_pos) {
            iv_pic.setVisibility(View.VISIBLE);
            final GalleryItem gallery = list.get(position * 3 + rel_pos);
            ImageLoader.getInstance().displayImage(gallery.getThumb(), iv_pic, silenceOptions, simpleImageLoadingListener);
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gallery != null) {
                        redirectTo(position, rel_pos);
                    }
                }
            });
        } else {
            // Empty slots become INVISIBLE rather than GONE, so they keep their space and the row
            // layout stays the same. The first slot is never empty, because row r exists only when
            // item 3r does.
            if (iv_pic.getId() != R.id.iv_1) {
                iv_pic.setVisibility(View.INVISIBLE);
                iv_pic.setImageBitmap(null);
                iv_pic.setOnClickListener(null);
            }
        }
    }


    private static class ViewHolder {
        private ImageView iv_1;
        private ImageView iv_2;
        private ImageView iv_3;
    }

}
