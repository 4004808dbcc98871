/*
 * Lays out GalleryItem thumbnails three to a row and loads them through the Universal Image Loader
 * singleton. Tapping a thumbnail opens AlbumBrowserActivity with that item's full source URI.
 * getCount rounds the item count up to whole rows, and getView maps row p to items 3p, 3p+1 and
 * 3p+2, hiding cells past the end of the list. After each load, the listener sets the ImageView
 * height to its current width. addData appends to or replaces the shared list and refreshes the
 * view.
 */
package com.raldevan.quavolia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.raldevan.quavolia.network.entity.GalleryItem;
import com.raldevan.quavolia.ui.activity.AlbumBrowserActivity;
import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩图库
 * 
 */
public class GalleryListAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself, not a copy. addData clears it and adds to it in place, so
	 * the list passed in must be mutable.
	 */
	private List<GalleryItem> list;
	private Context context;
	private int screenWidth;
	private SimpleImageLoadingListener simpleImageLoadingListener;
	private DisplayImageOptions silenceOptions;

	public GalleryListAdapter(Context context,
			List<GalleryItem> recommendItems) {
		this.list = recommendItems;
		this.context = context;

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();

		// Thumbnails are cached in memory and on disk, show a grey drawable while loading and are
		// scaled EXACTLY.
		silenceOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.grey_f1)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		simpleImageLoadingListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				ImageView iv = (ImageView) view;
				ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
				// Setting the height to the view's width makes the cell square, whatever the
				// bitmap's proportions are.
				layoutParams.height = iv.getWidth();
				iv.setLayoutParams(layoutParams);
			}
		};

	}

	/**
	 * With deleteOld true the list is replaced by dataList; with false dataList is appended. The
	 * view is refreshed in both cases.
	 */
	public void addData(List<GalleryItem> dataList, boolean deleteOld) {
		if (deleteOld) {
			this.list.clear();
		}
		this.list.addAll(dataList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds up to whole rows: 7 items give (7+2)/3 = 3 rows, 6 give 2 and 0 give 0.
		return (list.size() + 2) / 3;
	}

	@Override
	public Object getItem(int position) {
		// Returns only the first item of the row, at index position*3.
		return list.get(position * 3);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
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

		// For any position below getCount, index 3p is always inside the list, so the first cell
		// always has an item and is never hidden.
		if (list.size() > position * 3) {
			final GalleryItem gallery1 = list.get(position * 3);
			ImageLoader.getInstance().displayImage(gallery1.getThumb(),
					holder.iv_1, silenceOptions, simpleImageLoadingListener);

			holder.iv_1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click handlers cast context to Activity for the transition, so the
					// constructor's context must be an Activity.
					Intent intent = new Intent(context,
							AlbumBrowserActivity.class);
					// The browser gets a one-element URI list, so it always starts at index 0.
					intent.putExtra("position", 0);
					ArrayList<Uri> uriList = new ArrayList<Uri>();
					uriList.add(Uri.parse(gallery1.getSrc()));

					intent.putExtra("ARG_URL", uriList);
					context.startActivity(intent);
					((Activity) context)
							.overridePendingTransition(R.anim.slide_right_in,
									R.anim.slide_left_out);
				}
			});
		}

		// With 7 items, row 2 covers indices 6, 7 and 8. Only 6 exists, so this cell and the third
		// are hidden.
		if (list.size() > position * 3 + 1) {
			// Visibility is restored because a recycled row may have hidden this cell for a short
			// last row.
			holder.iv_2.setVisibility(View.VISIBLE);
			final GalleryItem gallery2 = list.get(position * 3 + 1);
			ImageLoader.getInstance().displayImage(gallery2.getThumb(),
					holder.iv_2, silenceOptions, simpleImageLoadingListener);

			holder.iv_2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (gallery2 != null) {
						Intent intent = new Intent(context,
								AlbumBrowserActivity.class);
						intent.putExtra("position", 0);
						ArrayList<Uri> uriList = new ArrayList<Uri>();
						uriList.add(Uri.parse(gallery2.getSrc()));

						intent.putExtra("ARG_URL", uriList);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(
								R.anim.slide_right_in, R.anim.slide_left_out);
					}

				}
			});
		} else {
			// INVISIBLE keeps the cell's space in the layout. Clearing the bitmap and the listener
			// stops a recycled row from showing or opening an item it held before.
			holder.iv_2.setVisibility(View.INVISIBLE);
			holder.iv_2.setImageBitmap(null);
			holder.iv_2.setOnClickListener(null);
		}

		if (list.size() > position * 3 + 2) {
			holder.iv_3.setVisibility(View.VISIBLE);
			final GalleryItem gallery3 = list.get(position * 3 + 2);
			ImageLoader.getInstance().displayImage(gallery3.getThumb(),
					holder.iv_3, silenceOptions, simpleImageLoadingListener);

			holder.iv_3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (gallery3 != null) {
						Intent intent = new Intent(context,
								AlbumBrowserActivity.class);
						intent.putExtra("position", 0);
						ArrayList<Uri> uriList = new ArrayList<Uri>();
						uriList.add(Uri.parse(gallery3.getSrc()));

						intent.putExtra("ARG_URL", uriList);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(
								R.anim.slide_right_in, R.anim.slide_left_out);
					}
				}
			});
		} else {
			holder.iv_3.setVisibility(View.INVISIBLE);
			holder.iv_3.setImageBitmap(null);
			holder.iv_3.setOnClickListener(null);
		}

		return convertView;
	}

	private static class ViewHolder {
		private ImageView iv_1;
		private ImageView iv_2;
		private ImageView iv_3;
	}

}
