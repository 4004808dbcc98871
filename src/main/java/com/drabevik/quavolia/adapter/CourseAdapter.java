/*
 * Binds CourseItem records to home course rows, each with a type label, title, view count and a
 * banner image whose height is fixed from the screen width. A small grey bitmap goes into each
 * image view first. The real image is then loaded through the application's shared image loader,
 * but only when showImg is true.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.quavolia.hilistview.HiAdapter;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.R;
import com.quavolia.model.entity.CourseItem;

import java.util.List;

public class CourseAdapter extends HiAdapter {
	private Context context;
	private List<CourseItem> list;
	private int screenWidth;
	private int imgH;
	private Bitmap bitmap;

	public CourseAdapter(Context context, List<CourseItem> list) {
		super();
		this.context = context;
		this.list = list;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, read once at construction; rows keep the derived height even if
		// the display changes later.
		screenWidth = wm.getDefaultDisplay().getWidth();
		// Banner height is three sevenths of the screen width in integer arithmetic: a 1080-pixel
		// screen gives 3240 / 7 = 462.
		imgH = screenWidth * 3 / 7;
		// A 10 x 10 bitmap filled with #e3e3e3, shared by every row as the placeholder while the
		// real image loads or when loading is off.
		bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
		bitmap.eraseColor(Color.parseColor("#e3e3e3"));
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_course_list_home, null, false);
			holder = new ViewHolder();
			holder.iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.contentText);
			holder.courseViewCount = (TextView) convertView.findViewById(R.id.course_view_count);

			// The height is set only when a row is inflated; recycled rows keep it.
			android.view.ViewGroup.LayoutParams layoutParams = holder.iconImageView.getLayoutParams();
			layoutParams.height = imgH;
			holder.iconImageView.setLayoutParams(layoutParams);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CourseItem mCourseItem = list.get(position);
		if (mCourseItem != null) {
			holder.type.setText(mCourseItem.getType());
			holder.contentTextView.setText(mCourseItem.getTitle());
			// A null or empty view count shows as 0.
			if(!TextUtils.isEmpty(mCourseItem.getViewCount())){
				holder.courseViewCount.setText(mCourseItem.getViewCount());
			}else{
				holder.courseViewCount.setText("0");
			}
			
			holder.iconImageView.setTag(position);
			// Reset to the placeholder first, so a recycled row does not keep showing the previous
			// course's image.
			holder.iconImageView.setImageBitmap(bitmap);
			
			if (showImg) {
				QuavoliaApplication.imageLoader.displayImage(mCourseItem.getImg(), holder.iconImageView, QuavoliaApplication.options);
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
	
	/**
	 * Returns the image URL of the item at pos, read straight from the list.
	 */
	public String getImageUrl(int pos){
		CourseItem mCourseItem = list.get(pos);
		return mCourseItem.getImg();
	}
}
