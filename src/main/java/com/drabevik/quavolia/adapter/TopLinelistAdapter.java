/*
 * Binds TopLine entries to rows of item_topline_list: a title, a logo, the day of month and month
 * of the creation time, a view count and a banner image. The banner's height is fixed at three
 * fifths of the screen width when a row is first inflated. On every bind the banner first gets a
 * shared 10x10 placeholder bitmap and then loads its image through
 * QuavoliaApplication.imageLoader, but only while showImg is true. One Calendar instance is reused
 * for every row's date.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.quavolia.hilistview.HiAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.R;
import com.quavolia.model.entity.TopLine;

import java.util.Calendar;
import java.util.List;

public class TopLinelistAdapter extends HiAdapter {

	private Context context;
	private List<TopLine> list;
	private int screenWidth;
	private DisplayImageOptions options;
	/**
	 * A single blank RGB_565 bitmap shared by all rows as the banner placeholder.
	 */
	private Bitmap bitmap;
	
	/**
	 * While false, banners keep the placeholder and no banner load starts; logos still load.
	 */
	private boolean showImg = true;
	/**
	 * Mutable and reused, so each bind sets its time fully before reading any field.
	 */
	private Calendar cale;
	private int imgH;

	public TopLinelistAdapter(Context context, List<TopLine> toplineitem) {
		this.context = context;
		this.list = toplineitem;
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		// A 1080 px wide screen gives 1080 * 3 / 5 = 648 px.
		imgH = screenWidth  * 3 / 5;
		cale = Calendar.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true).build();
		
		bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
	}
	
	public String getImageUrl(int pos) {
		TopLine topLine = list.get(pos);
		return topLine.getImg();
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
		ViewHodler hodler = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_topline_list, null, false);
			hodler = new ViewHodler();

			hodler.topline = (ImageView) convertView
					.findViewById(R.id.topline);
			hodler.topline_photo = (ImageView) convertView
					.findViewById(R.id.topline_photo);
			hodler.topline_date = (TextView) convertView
					.findViewById(R.id.topline_date);
			hodler.topline_month = (TextView) convertView
					.findViewById(R.id.topline_month);
			hodler.topline_text = (TextView) convertView
					.findViewById(R.id.topline_text);
			hodler.topline_view_count = (TextView) convertView
					.findViewById(R.id.topline_view_count);
			
			// Set only on inflation because imgH never changes; recycled rows keep the height.
			ViewGroup.LayoutParams layoutParams = hodler.topline.getLayoutParams();
			layoutParams.height = imgH;
			hodler.topline.setLayoutParams(layoutParams);

			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		TopLine topLine = list.get(position);
		// A null title is shown as empty text so a recycled row does not keep the previous row's
		// title.
		if (topLine.getTitle() == null) {
			hodler.topline_text.setText("");
		} else {
			hodler.topline_text.setText(topLine.getTitle());
		}
		if (topLine.getLogo_pic() != null) {
			QuavoliaApplication.imageLoader.displayImage(topLine.getLogo_pic(),
					hodler.topline_photo, options);
		} else {
			// Without a logo URL the launcher icon is shown, which also replaces any logo left
			// from a recycled row.
			hodler.topline_photo.setImageResource(R.drawable.ic_launcher);
		}

		String time = topLine.getCreate_time();
		// create_time is epoch seconds as a string, converted to milliseconds. Calendar.MONTH is
		// zero-based, so 0 becomes 1 and is shown as "1月".
		cale.setTimeInMillis(Long.parseLong(time) * 1000);
		hodler.topline_date.setText(cale.get(Calendar.DAY_OF_MONTH) + "");
		int month = cale.get(Calendar.MONTH) + 1;
		hodler.topline_month.setText(month + "月");
		hodler.topline_view_count.setText(topLine.getView());
		hodler.topline.setTag(position);
		
		// The placeholder is set first so a recycled banner does not show the previous row's image
		// while loading, or at all when showImg is false.
		hodler.topline.setImageBitmap(bitmap);
		if(showImg){
			QuavoliaApplication.imageLoader.displayImage(topLine.getImg(),hodler.topline, options);
		}
		
		return convertView;
	}

	private static class ViewHodler {
		ImageView topline;
		ImageView topline_photo;
		TextView topline_date;
		TextView topline_month;
		TextView topline_text;
		TextView topline_view_count;
	}
}
