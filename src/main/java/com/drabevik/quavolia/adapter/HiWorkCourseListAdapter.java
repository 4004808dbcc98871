/*
 * Binds a list of Category entries to rows that each show a title and an icon, loading icons
 * through a static Volley ImageLoader. getView reuses each row's ViewHolder and cancels the icon
 * request left by the row's previous item before it starts a new one. It shows a default drawable
 * when an item has no icon URL. setList swaps the backing list without refreshing the view.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.drabevik.quavolia.network.entity.Category;
import com.drabevik.quavolia.network.utils.BitmapCache;
import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hi工作的实操培训列表
 * 
 * 
 */
public class HiWorkCourseListAdapter extends BaseAdapter {

	private List<Category> list = new ArrayList<Category>();
	private Context context;
	private ImageLoader imageLoader;
	private ImageLoader.ImageListener imageListener;
	/**
	 * Created lazily by the first constructor call and reused by later instances. It is built on
	 * the application context, so the queue does not keep the first caller's Activity alive.
	 */
	private static ImageLoader sharedImageLoader;

	public HiWorkCourseListAdapter(Context context) {
		this.context = context;
		// All adapter instances share one Volley request queue and bitmap cache.
		if (sharedImageLoader == null) {
			sharedImageLoader = new ImageLoader(
					Volley.newRequestQueue(context.getApplicationContext()),
					new BitmapCache());
		}
		imageLoader = sharedImageLoader;
	}

	public void setList(List<Category> list) {
		// Stores the caller's list by reference and does not call notifyDataSetChanged, so the
		// caller must do that after swapping the data.
		this.list = list;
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
		// Every row reports id 0, so nothing can tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_hiwork_course_list, null, false);
			ViewHolder holder = new ViewHolder();
			holder.tv_courseTitle = (TextView) convertView
					.findViewById(R.id.tv_hiwork_course);
			holder.iv_courseIcon = (ImageView) convertView
					.findViewById(R.id.iv_hiwork_course);

			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		Category item = list.get(position);
		holder.iv_courseIcon.setTag(item.getId());
		// A recycled row may still have a pending load for the item it showed before. Cancelling
		// it keeps that bitmap from landing in the ImageView after the row has been rebound.
		if (holder.iconRequest != null) {
			holder.iconRequest.cancelRequest();
			holder.iconRequest = null;
		}
		if (!TextUtils.isEmpty(item.getIcon())) {
			// Passing 0 for both resource ids means the listener sets neither a placeholder nor an
			// error image. Only a loaded bitmap changes the view.
			imageListener = ImageLoader.getImageListener(holder.iv_courseIcon,
					0, 0);
			// The returned container is kept on the holder so the next bind of this row can cancel
			// it.
			holder.iconRequest = imageLoader.get(item.getIcon(), imageListener);
		} else {
			holder.iv_courseIcon.setImageResource(R.drawable.hiwork_course_default);
		}

		// With an empty title, the row shows no text.
		if (!TextUtils.isEmpty(item.getTitle())) {
			holder.tv_courseTitle.setText(item.getTitle());
		} else {
			holder.tv_courseTitle.setText("");
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_courseIcon;
		TextView tv_courseTitle;
		/**
		 * The icon load last started for this row, or null when the current item has no icon URL.
		 */
		ImageLoader.ImageContainer iconRequest;
	}

}
