/*
 * Binds a user's favourites to rows of item_my_favourite_list, which holds two blocks: a course
 * block and a news-style block. getView picks the course block for type "Course" and the other
 * block for any other type. It fills the chosen block from the item's info and clears every field
 * when info is null. Image loads share one ImageLoader and one option set; in the second block,
 * the main image's height is rescaled to the screen width once the image loads. The adapter also
 * keeps a selection-mode flag and a map of checked entries for callers to read and replace.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.drabevik.quavolia.R;
import com.quavolia.model.entity.Favourite;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavouriteAdapter extends BaseAdapter {
	private List<Favourite> list = new ArrayList<Favourite>();
	/**
	 * Kept for callers through getCheckedMap and setCheckedMap; getView neither reads nor writes
	 * it.
	 */
	private Map<Integer, String> checkedMap = new HashMap<Integer, String>();
	private Context mContext;
	/**
	 * Set from the row being bound on each getView call, so it reflects only the last row drawn.
	 */
	private String type;
	/**
	 * Stored for callers only; getView does not read it.
	 */
	private boolean isSelecting;
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private int screenWidth;
	private SimpleImageLoadingListener simpleImageLoadingListener;

	public FavouriteAdapter(Context context) {
		mContext = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		
		// Shows a grey drawable while loading, caches in memory and on disk, scales to the view's
		// exact size and fades the image in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.showImageOnLoading(R.drawable.grey_f1)
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
		simpleImageLoadingListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				ImageView iv = (ImageView) view;
				
				// Keeps the image's aspect ratio at full screen width: a 600 x 400 image on a
				// 1080-pixel screen gets 1080 * 400 / 600 = 720 pixels of height.
				int height = screenWidth * loadedImage.getHeight() / loadedImage.getWidth();
				
				android.view.ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
				layoutParams.height = height;
				iv.setLayoutParams(layoutParams);
				// The listener sets the bitmap itself, after the layout height has been changed.
				iv.setImageBitmap(loadedImage);
			}
		};
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Returns the adapter's own list, so changes made through it show up in the next bind.
	 */
	public List<Favourite> getList() {
		return list;
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged, so the list view refreshes only when a
	 * notification is sent.
	 */
	public void setList(List<Favourite> list) {
		this.list = list;
	}
	
	/**
	 * Appends to the current list, also without a change notification.
	 */
	public void addToList(List<Favourite> list) {
		this.list.addAll(list);
	}

	public boolean isSelecting() {
		return isSelecting;
	}

	public void setSelecting(boolean isSelecting) {
		this.isSelecting = isSelecting;
	}
	
	public Map<Integer, String> getCheckedMap() {
		return checkedMap;
	}

	public void setCheckedMap(Map<Integer, String> mCheckedMap) {
		checkedMap = mCheckedMap;
	}

	/**
	 * The position is one more than the list index: position 1 removes index 0.
	 */
	public void removeItem(int position) {
		list.remove(position - 1);
		notifyDataSetChanged();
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
		Favourite favourite  = list.get(position);
		  type = favourite.getType();
			  ViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.item_my_favourite_list, null, false);
					holder = new ViewHolder();
					holder.imageView = (ImageView) convertView.findViewById(R.id.item_favourite_img);
					holder.titleView = (TextView) convertView.findViewById(R.id.item_favourite_title);
					holder.lectureView = (TextView) convertView.findViewById(R.id.item_favourite_lecturer);
					holder.lenthPlayTimeView = (TextView) convertView.findViewById(R.id.item_favourite_length_play_count);
					holder.praiseCountView = (TextView) convertView.findViewById(R.id.item_favourite_praise);
					holder.starCountView = (TextView) convertView.findViewById(R.id.item_favourite_star);//收藏数量
					holder.commentCountView = (TextView) convertView.findViewById(R.id.item_favourite_comment);
					holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_favourite_checkbox);	
					holder.topline_image = (ImageView) convertView.findViewById(R.id.topline_image);
					holder.topline_photo = (ImageView) convertView.findViewById(R.id.topline_photo);
					holder.topline_date = (TextView) convertView.findViewById(R.id.topline_date);
					holder.topline_month = (TextView) convertView.findViewById(R.id.topline_month);
					holder.topline_text = (TextView)convertView.findViewById(R.id.topline_text);
					holder.topline_view_count = (TextView)convertView.findViewById(R.id.topline_view_count);
					holder.favourite_linear = (LinearLayout)convertView.findViewById(R.id.favourite_linearlayout);
					holder.topline_linear = (LinearLayout)convertView.findViewById(R.id.topline_linearlayout);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				Favourite item = list.get(position);
				// The checkbox is disabled on every bind, so it never takes user input in this
				// adapter.
				holder.checkBox.setEnabled(false);

				// Only the exact string "Course" picks the course block; null or any other type
				// falls to the second block.
				if("Course".equals(type)){
					holder.topline_linear.setVisibility(View.GONE);
					holder.favourite_linear.setVisibility(View.VISIBLE);
					
					if (item.getInfo() != null) {
					
						// The URL is also kept as the view's tag; a null URL clears the image
						// instead of loading one.
						if (item.getInfo().getImg() != null) {
								imageLoader.displayImage(item.getInfo().getImg(), holder.imageView, options);
								holder.imageView.setTag(item.getInfo().getImg());
						} else {
							holder.imageView.setImageDrawable(null);
						}

						if (item.getInfo().getTitle() != null) {
							holder.titleView.setText(item.getInfo().getTitle());
						} else {
							holder.titleView.setText("");
						}
						if (item.getInfo().getDuration() != null) {
							// Shown only when a duration exists; the view count is joined in as
							// returned, even if it is null.
							holder.lenthPlayTimeView.setText("时长："
									+ item.getInfo().getDuration()
									+ " 播放次数：" + item.getInfo().getViewCount()
									+ "次");
						} else {
							holder.lenthPlayTimeView.setText("");
						}

						if (item.getInfo().getLecturer() != null) {
							holder.lectureView.setText("讲师："
									+ item.getInfo().getLecturer());
						} else {
							holder.lectureView.setText("");
						}

						// Counts become text through string concatenation.
						holder.praiseCountView.setText(item.getInfo()
								.getSupportCount() + "");
						holder.starCountView.setText(item.getInfo()
								.getFavoriteCount() + "");
						holder.commentCountView.setText(item.getInfo()
								.getReplyCount() + "");
					} else {
						// Cancelling the pending load keeps an earlier row's image from arriving
						// in this recycled view after it has been cleared.
						imageLoader.cancelDisplayTask(holder.imageView);
						holder.imageView.setImageDrawable(null);
						holder.titleView.setText("");
						holder.lenthPlayTimeView.setText("");
						holder.lectureView.setText("");
						holder.praiseCountView.setText("");
						holder.starCountView.setText("");
						holder.commentCountView.setText("");
					}
				}else{
					holder.topline_linear.setVisibility(View.VISIBLE);
					holder.favourite_linear.setVisibility(View.GONE);
					if (item.getInfo() != null) {
					if(item.getInfo().getLogo_pic()!=null){
						imageLoader.displayImage(item.getInfo().getLogo_pic(), holder.topline_photo, options);
					}else{
						// Without a logo, the launcher icon stands in.
						holder.topline_photo.setImageResource(R.drawable.ic_launcher);
					}
					// update_time is in seconds; multiplying by 1000 gives the milliseconds
					// Calendar needs, so 60 becomes 60000.
					long time = item.getInfo().getUpdate_time();
					Calendar cale = Calendar.getInstance(); 
	                cale.setTimeInMillis(time*1000); 
	                holder.topline_date.setText(cale.get(Calendar.DATE)+"");
	                // Calendar months start at 0, so one is added for display: January gives 0 + 1
	                // = 1.
	                int month = cale.get(Calendar.MONTH)+1;
	                holder.topline_month.setText(month+"月");
	                System.out.println(item.getInfo().getImg()+"vvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");
				   // Loaded with the listener, which resizes the view's height to fit the image at
				   // screen width.
				   imageLoader.displayImage(item.getInfo().getImg(), holder.topline_image, options,
							simpleImageLoadingListener);
				   holder.topline_view_count.setText(item.getInfo().getView());
				   holder.topline_text.setText(item.getInfo().getTitle());
						} else {
							// Both image loads are cancelled before clearing, for the same reason
							// as in the course branch.
							imageLoader.cancelDisplayTask(holder.topline_photo);
							imageLoader.cancelDisplayTask(holder.topline_image);
							holder.topline_photo.setImageDrawable(null);
							holder.topline_image.setImageDrawable(null);
							holder.topline_date.setText("");
							holder.topline_month.setText("");
							holder.topline_view_count.setText("");
							holder.topline_text.setText("");
						}
				}
				return convertView;
	}

	/**
	 * Holds the views of both blocks; each bind fills one set and hides the other block's
	 * container.
	 */
	private static class ViewHolder {
		ImageView imageView; 
		TextView titleView; 
		TextView lenthPlayTimeView;
		TextView lectureView; 
		TextView praiseCountView;
		TextView starCountView; 
		TextView commentCountView; 
		CheckBox checkBox;
		LinearLayout favourite_linear;
		LinearLayout topline_linear;
		ImageView topline_image;
		ImageView topline_photo;
		TextView topline_date;
		TextView topline_month;
		TextView topline_text;
		TextView topline_view_count;
	}
}
