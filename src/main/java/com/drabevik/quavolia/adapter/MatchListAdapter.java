/*
 * Binds a list of Match entries to rows of item_match_list: a title, a view count, start and end
 * dates, a status label and an image. The start and end times are epoch seconds held as decimal
 * strings; they are formatted as dates and compared with the current time to choose the status.
 * Images load through Universal Image Loader with options and a completion listener built once in
 * the constructor and shared by every row. The listener resizes each ImageView to the screen width
 * and the image's aspect ratio. The list is kept by reference, not copied.
 */
package com.drabevik.quavolia.adapter;

import android.annotation.SuppressLint;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.drabevik.quavolia.R;
import com.quavolia.model.entity.Match;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MatchListAdapter extends HiAdapter {

	private List<Match> list;
	private Context context;
	private DisplayImageOptions options;
	private SimpleImageLoadingListener simpleImageLoadingListener;
	private ImageLoader imageLoader;
	/**
	 * Read once in the constructor; the completion listener uses it as the target width of every
	 * image.
	 */
	private int screenWidth;

	public MatchListAdapter(Context context, List<Match> matchitem) {
		this.context = context;
		this.list = matchitem;
		WindowManager win = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = win.getDefaultDisplay().getWidth();
		// Caches in memory and on disk, shows a grey placeholder while loading, scales EXACTLY and
		// fades the image in over 300 ms.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.grey_f1)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// One listener serves all rows; it acts on whichever ImageView the finished load was bound
		// to.
		simpleImageLoadingListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				ImageView iv = (ImageView) view;
				// Keeps the aspect ratio at full screen width. For a 1080 px screen and a 600x400
				// image, 1080 * 400 / 600 = 720 px. Multiplying before dividing avoids losing
				// precision in integer division.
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

	/**
	 * Returns the picture path of row pos, which may be null, as getView allows.
	 */
	public String getImageUrl(int pos) {
		Match match = list.get(pos);
		return match.getPic_path();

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

		// A new row inflates the layout and caches its child views in a holder kept in the view's
		// tag, so recycled rows skip findViewById.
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
		//刷新列表时之前显示的状态就会一直显示，需要重新设置
		holder.stausTextView.setText("(进行中)");
		Match match = list.get(position);
		holder.titleTextView.setText(match.getTitle());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Seconds are multiplied by 1000 to get milliseconds: 1,500,000,000 becomes
		// 1,500,000,000,000. Long.parseLong throws NumberFormatException if the string is null or
		// not numeric.
		String start = dateFormat.format(Long.parseLong(match.getsTime()) * 1000);
		String end = dateFormat.format(Long.parseLong(match.geteTime()) * 1000);
		holder.startTextView.setText(start);
		holder.endTextView.setText(end);
		holder.viewTextView.setText(match.getView_count());

		// Without a picture, any pending load into this recycled ImageView is cancelled so an
		// earlier row's image cannot arrive later. The drawable is then cleared and the height
		// fixed at 160 dp; at density 3 that is 480 px.
		if (match.getPic_path() != null) {
			imageLoader.displayImage(match.getPic_path(), holder.iconImageView,
					options, simpleImageLoadingListener);
		} else {
			imageLoader.cancelDisplayTask(holder.iconImageView);
			holder.iconImageView.setImageDrawable(null);
			ViewGroup.LayoutParams layoutParams = holder.iconImageView.getLayoutParams();
			layoutParams.height = (int) (160 * context.getResources().getDisplayMetrics().density);
			holder.iconImageView.setLayoutParams(layoutParams);
		}
		// Formats now in the exact pattern getTime parses, so the round trip yields the current
		// time in whole epoch seconds.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy年MM月dd日HH时mm分ss秒", Locale.CHINA);
		String now = sDateFormat.format(new java.util.Date());
		System.out.println(getTime(now));
		// Past the end time the label becomes "ended"; before the start time it becomes "not
		// started"; otherwise it stays "in progress". If both tests hold, the second one wins.
		if(Long.parseLong(getTime(now))>Long.parseLong(match.geteTime())){
			holder.stausTextView.setText("(已结束)");
		}
		if(Long.parseLong(getTime(now))<Long.parseLong(match.getsTime())){
			holder.stausTextView.setText("(未开始)");
		}
		
		return convertView;
	}

	private static class ViewHolder {
		ImageView iconImageView;
		TextView titleTextView;
		TextView startTextView;
		TextView endTextView;
		TextView viewTextView;
		TextView stausTextView;
	}

	/**
	 * Parses a time in the "yyyy年MM月dd日HH时mm分ss秒" pattern and returns its epoch milliseconds as a
	 * string cut to the first 10 characters. For a 13-digit value this equals seconds:
	 * 1500000000123 gives "1500000000". On a ParseException it prints the trace and returns null.
	 */
	public static String getTime(String user_time)
	{ 
		String re_time = null; 
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", 
		Locale.CHINA); 
		Date d; 
		try 
		{ 
			d = sdr.parse(user_time); 
			long l = d.getTime(); 
			String str = String.valueOf(l); 
			re_time = str.substring(0, 10); 
		} 
		catch (ParseException e) 
		{ 
			e.printStackTrace(); 
		} 
		return re_time; 
	} 
}
