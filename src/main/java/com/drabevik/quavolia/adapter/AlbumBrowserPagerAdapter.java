/*
 * A ViewPager adapter that shows a full-screen zoomable photo per page and closes the host
 * activity when the photo or view is tapped. Each constructor fills one list: the first takes
 * Uris, the second takes path strings. getCount and instantiateItem pick the source by whether
 * mList is null. Each page first gets the activity's bitmap if one exists, then an optional
 * thumbnail, then the full image loaded through Universal Image Loader with shared options.
 */
package com.drabevik.quavolia.adapter;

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
import com.drabevik.quavolia.activity.AlbumBrowserActivity;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class AlbumBrowserPagerAdapter extends PagerAdapter {

	/**
	 * Set only by the Uri constructor; null means the path list is the source.
	 */
	private List<Uri> mList;
	/**
	 * Set only by the path constructor.
	 */
	private List<String> mListPath;
	private int pos;
	private List<String> thumbList;
	private AlbumBrowserActivity mContext;
	private ViewGroup.LayoutParams params;
	private DisplayImageOptions options;

	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of failing.
	 */
	public AlbumBrowserPagerAdapter(AlbumBrowserActivity context,List<Uri> list, List<String> thumbList, int pos) {
		this.pos = pos;

		this.mContext = context;
		if (list != null) {
			this.mList = list;
		} else {
			this.mList = new ArrayList<>();
		}
		// Indexed by the same position as the main list, so when present it must be at least as
		// long.
		this.thumbList = thumbList;
		// Images are cached in memory and on disk and stretched to the view's exact size.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();

		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	}
	public AlbumBrowserPagerAdapter(AlbumBrowserActivity context,List<String> list,String path, ArrayList<String> thumbList, int pos) {
		this.pos=pos;

		this.mContext = context;
		if (list != null) {
			this.mListPath=list;
		} else {
			this.mListPath=new ArrayList<>();
		}
		this.thumbList = thumbList;
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new SimpleBitmapDisplayer())
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();

		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		PhotoView imageView = new PhotoView(mContext);
		
		imageView.setLayoutParams(params);

		// 单击图片退出
		imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				mContext.finishs();
			}
		});
		// A view tap also closes the browser, covering taps outside the drawn photo.
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			
			@Override
			public void onViewTap(View view, float x, float y) {
				mContext.finishs();
			}
		});

		// The activity's bitmap, when present, is set before the loader requests run.
		Bitmap bitmap = mContext.getBitmap();
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		if (thumbList != null){
			ImageLoader.getInstance().displayImage(thumbList.get(position).toString(), imageView, options);
		}

		if(mList==null){
			if(mListPath.get(position).startsWith("http")||mListPath.get(position).startsWith("content")){
				ImageLoader.getInstance().displayImage(mListPath.get(position).toString(), imageView, options);
			}else{
				ImageLoader.getInstance().displayImage("file://"+mListPath.get(position).toString(),
						imageView, options);
			}
		}else{
			ImageLoader.getInstance().displayImage(mList.get(position).toString(), imageView, options);
		}

		((ViewPager) container).addView(imageView);
		// The view itself is the page key, matched by identity in isViewFromObject.
		return imageView;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		((ViewPager) container).removeView((View) object);

	}

	@Override
	public int getCount() {
		// Counts whichever list the constructor filled.
		return mList == null ? mListPath.size() : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
