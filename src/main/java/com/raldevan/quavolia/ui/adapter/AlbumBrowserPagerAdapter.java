/*
 * Pages through a list of image Uris, each shown full screen in a zoomable PhotoView.
 * instantiateItem builds a fresh view per page, loads the image through Universal Image Loader and
 * adds the view to the ViewPager. It returns the view itself as the page key, and destroyItem
 * removes that view again. A long press asks whether to save the shown image and writes it under a
 * random file name.
 */
package com.raldevan.quavolia.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.raldevan.quavolia.photoview.PhotoView;
import com.raldevan.quavolia.photoview.PhotoViewAttacher;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AlbumBrowserPagerAdapter extends PagerAdapter {

    private List<Uri> mList;
    private Context mContext;
    private DisplayImageOptions options;
    private ViewGroup.LayoutParams params;
    /**
     * Holds only the attacher of the most recently instantiated page, since each instantiateItem
     * call replaces it.
     */
    private PhotoViewAttacher mAttacher;


    public AlbumBrowserPagerAdapter(Context context, List<Uri> list) {

        this.mContext = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (list != null) {
            this.mList = list;
        } else {
            this.mList = new ArrayList<Uri>();
        }

        // NONE skips downscaling, so images decode at their full size with ARGB_8888 pixels.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                displayer(new SimpleBitmapDisplayer()).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.NONE).build();

        // Both -1 values are MATCH_PARENT, so each page fills the pager.
        params = new ViewGroup.LayoutParams(-1, -1);

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoView imageView = new PhotoView(mContext);

        imageView.setLayoutParams(params);

        //attach 使ImageView的图片可缩放
        mAttacher = new PhotoViewAttacher(imageView);
        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UiUtils.DialogEnquire(mContext, "保存图片到本地？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The random UUID gives each saved copy a distinct file name, so repeated
                        // saves do not overwrite earlier ones.
                        FileUtils.saveImageToSDCard(mContext, imageView, "/quavolia/image_save/quavolia_download" + UUID.randomUUID() + ".jpg");
                    }
                });
                return true;
            }
        });

        // The Uri is passed to the loader as a string. The container is then cast to ViewPager, so
        // this adapter works only inside one.
        ImageLoader.getInstance().displayImage(mList.get(position).toString(), imageView, options);
        ((ViewPager)container).addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
