/*
 * Shows a list of image URLs as rows holding a single ImageView. URLs can be appended one at a
 * time, cleared, or replaced by a caller's list. None of these methods refreshes the view, so
 * callers must call notifyDataSetChanged themselves. getView loads each URL through the shared
 * ImageLoader with memory and disk caching. A shared listener then shows a thumbnail from
 * BitmapUtils.getThumbnailBmp sized to the display's pixel width.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileProductAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Starts empty. After setListItems this field is the caller's own list object, so addItem and
	 * removeItems then change that list.
	 */
	private List<String> urls = new ArrayList<String>();
	private ImageLoader mLoader;
	private DisplayImageOptions mOption;
	private SimpleImageLoadingListener mListener;
	
	
	public ProfileProductAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoader = ImageLoader.getInstance();
		mOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
		// Every row shares this listener. It replaces the loaded bitmap with a thumbnail whose
		// target width is the display width in pixels.
		mListener = new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				ImageView iv = (ImageView) view;
				DisplayMetrics dm =  context.getResources().getDisplayMetrics();
				iv.setImageBitmap(BitmapUtils.getThumbnailBmp(loadedImage, dm.widthPixels, false));
			}
		};
	}
	
	public void addItem(String it) {
		urls.add(it);
	}
	
	public void removeItems(){
		urls.clear();
	}
	
	public void setListItems(List<String> urls) {
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	@Override
	public long getItemId(int position) {
		// Each row's position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.view_profile_product_item, parent, false);
			if(holder == null) {
				holder = this.new ViewHolder();
				holder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
				convertView.setTag(holder);
			}
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind starts a load for the current URL. Universal Image Loader ties loads to the
		// ImageView, so a recycled view switches to the new row's image.
		mLoader.displayImage(urls.get(position), holder.iv_product, mOption, mListener);
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv_product;
	}
	
	

}
