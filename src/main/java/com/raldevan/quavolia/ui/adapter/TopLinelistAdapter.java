/*
 * Shows a list of headline items. Each row has a full-width banner image, a logo, the day and
 * month of its creation time, a title and a view count. The constructor measures the screen width
 * once and builds a loading listener that resizes each banner to that width while keeping its
 * aspect ratio. getView reuses rows through a ViewHodler tag and binds every field from the
 * TopLine at that position.
 */
package com.raldevan.quavolia.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.raldevan.quavolia.network.entity.TopLine;
import com.drabevik.quavolia.R;

import java.util.Calendar;
import java.util.List;

public class TopLinelistAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list directly rather than a copy.
	 */
	private List<TopLine> list;
	private Context context;

	/**
	 * Measured once in the constructor and not updated here afterwards.
	 */
	private int screenWidth;

	private DisplayImageOptions options;
	private SimpleImageLoadingListener simpleImageLoadingListener;
	private ImageLoader imageLoader;


	public TopLinelistAdapter(Context context,List<TopLine> toplineitem) {
		this.context = context;
		this.list = toplineitem;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		// Shared by every banner. It replaces the default display step, so it sets both the view
		// height and the bitmap itself.
		simpleImageLoadingListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
										  Bitmap loadedImage) {
				// Example: with screenWidth 1080 and an 800x400 bitmap, the height is 1080*400/800
				// = 540. Multiplying before dividing keeps integer precision.
				ImageView iv = (ImageView) view;
				// scale the height to keep the aspect ratio at screen width
				int height = screenWidth * loadedImage.getHeight() / loadedImage.getWidth();
				ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
				layoutParams.height = height;
				iv.setLayoutParams(layoutParams);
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
		ViewHodler hodler;
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_topline_list, null, false);
			hodler= new ViewHodler();
			hodler.topline = (ImageView) convertView.findViewById(R.id.topline);
			hodler.topline_photo = (ImageView) convertView.findViewById(R.id.topline_photo);
			hodler.topline_date = (TextView) convertView.findViewById(R.id.topline_date);
			hodler.topline_month = (TextView) convertView.findViewById(R.id.topline_month);
			hodler.topline_text = (TextView) convertView.findViewById(R.id.topline_text);
			hodler.topline_view_count = (TextView) convertView.findViewById(R.id.topline_view_count);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag();
		}
		TopLine toplist = list.get(position);
		// A null title shows a fixed sample question in its place.
		if (toplist.getTitle() == null) {
			hodler.topline_text.setText("如何策划一个流量分发类的产品?");
		}else {
			hodler.topline_text.setText(toplist.getTitle());
		}

		// Without a logo URL the launcher icon is set directly, which also replaces any logo left
		// from a recycled row.
		if (toplist. getLogo_pic() != null) {
			imageLoader.displayImage(toplist.getLogo_pic(), hodler.topline_photo, options);
		} else {
			hodler.topline_photo.setImageResource(R.drawable.ic_launcher);
		}
		// create_time holds seconds since the epoch, so it is multiplied by 1000 for Calendar's
		// milliseconds and read in the device's default time zone. A null or non-numeric string
		// makes Long.parseLong throw.
		String time = toplist.getCreate_time();
		Calendar cale = Calendar.getInstance();
		cale.setTimeInMillis(Long.parseLong(time)*1000);
		hodler.topline_date.setText(""+ cale.get(Calendar.DAY_OF_MONTH));
		// Calendar months start at 0, hence the +1: a time in March gives MONTH 2 and the label
		// 3月.
		int month = cale.get(Calendar.MONTH) + 1;
		hodler.topline_month.setText(month + "月");

		// The banner goes through the resizing listener, so its height is set only when the bitmap
		// arrives.
		imageLoader.displayImage(toplist.getImg(), hodler.topline, options, simpleImageLoadingListener);
		hodler.topline_view_count.setText(toplist.getView());
		return convertView;
	}
	
	private static class ViewHodler{
		ImageView topline, topline_photo;
		TextView topline_date, topline_month, topline_text, topline_view_count;
	}

}
