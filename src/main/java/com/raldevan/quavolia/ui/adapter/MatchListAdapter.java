/*
 * Binds Match entries to rows that show a picture, title, view count, start and end dates, and an
 * ended marker. Start and end times are strings of Unix seconds, formatted as yyyy-MM-dd. Pictures
 * load through the Universal Image Loader singleton with a 300 ms fade-in. Once loaded, the
 * ImageView height is scaled so the bitmap fills the screen width at its own proportions. The
 * ended marker compares the current time in seconds, worked out through getTime, with the end
 * time.
 */
package com.raldevan.quavolia.ui.adapter;

import android.annotation.SuppressLint;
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.raldevan.quavolia.network.entity.Match;
import com.drabevik.quavolia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 赛事列表
 * 
 * 
 */
public class MatchListAdapter extends BaseAdapter {
	private List<Match> list;
	private Context context;
	private DisplayImageOptions options;
	/**
	 * Read once at construction. Later display changes do not update it.
	 */
	private int screenWidth;
	private ImageLoader imageLoader;
	private SimpleImageLoadingListener simpleImageLoadingListener;

	public MatchListAdapter(Context context, List<Match> matchitem) {
		this.context = context;
		list = matchitem;

		WindowManager win = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = win.getDefaultDisplay().getWidth();
		// 图片配置
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.grey_f1)
				.imageScaleType(ImageScaleType.EXACTLY)
				// 图片显示动画效果
				.displayer(new FadeInBitmapDisplayer(300)).build();
		simpleImageLoadingListener = new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				ImageView iv = (ImageView) view;
				// The multiply comes before the integer divide. Example: screen 1080 wide, bitmap
				// 600x400, so 1080*400/600 = 720.
				int height = screenWidth * loadedImage.getHeight()
						/ loadedImage.getWidth();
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

		return 0;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_match_list, null, false);
			holder = new ViewHolder();
			holder.iconImageView = (ImageView) convertView
					.findViewById(R.id.match_img);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.match_title);
			holder.viewTextView = (TextView) convertView
					.findViewById(R.id.match_view_count);
			holder.startTextView = (TextView) convertView
					.findViewById(R.id.match_start);
			holder.endTextView = (TextView) convertView
					.findViewById(R.id.match_end);
			holder.stausTextView = (TextView) convertView
					.findViewById(R.id.match_status);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Match matchItem = (Match) list.get(position);
		holder.titleTextView.setText(matchItem.getTitle());
		// sTime and eTime are multiplied by 1000 to get milliseconds. A non-numeric value makes
		// parseLong throw NumberFormatException.
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
		String start = date
				.format(new Date(Long.parseLong(matchItem.getsTime()) * 1000));
		String end = date
				.format(new Date(Long.parseLong(matchItem.geteTime()) * 1000));

		holder.startTextView.setText(start);
		holder.endTextView.setText(end);
		holder.viewTextView.setText(matchItem.getView_count());

		// 设置图片的加载地址
		if (matchItem.getPic_path()!=null) {
			imageLoader.displayImage(matchItem.getPic_path(), holder.iconImageView, options,
					simpleImageLoadingListener);
		}
		
		//比赛是否结束
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		// The current time goes out as text and back through getTime, giving the current Unix time
		// in whole seconds to compare with eTime.
		String date1 = sDateFormat.format(new Date());
		System.out.println(getTime(date1));
		// The match counts as ended only when now is strictly later than eTime. If getTime returns
		// null, parseLong throws NumberFormatException.
		if (Long.parseLong(getTime(date1)) > Long.parseLong(matchItem.geteTime())) {
			// The status is set on every bind, so a recycled row never keeps the text it had before.
			holder.stausTextView.setText("(已结束)");
		} else {
			holder.stausTextView.setText("");
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView iconImageView;
		TextView titleTextView, viewTextView, startTextView,endTextView,stausTextView;
	}
	
	/**
	 * Parses text in the given pattern under Locale.CHINA into epoch milliseconds and keeps the
	 * first ten digits as seconds. Returns null when parsing fails.
	 */
	public static String getTime(String user_time) {
		String times = null;
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒",
				Locale.CHINA);
		Date date;
		try {
			date = sdr.parse(user_time);
			long l = date.getTime();
			String stf = String.valueOf(l);
			// Example: 1234567890123 ms gives "1234567890". This equals whole seconds only while
			// the millisecond value has 13 digits. A value under ten digits makes substring throw.
			times = stf.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return times;
	}

}
