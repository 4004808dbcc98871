/*
 * Binds WorkItem entries to rows that show an icon, a title and two counts, each count followed by
 * a string resource. Each adapter builds its own Volley queue and ImageLoader. Loads are matched
 * to rows through the ImageView tag: getView tags the view with the item id. The listener applies
 * a bitmap only if the tag still equals that id when the response arrives.
 */
package com.raldevan.quavolia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.raldevan.quavolia.network.entity.WorkItem;
import com.raldevan.quavolia.network.http.BitmapCache;
import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hi工作列表
 * 
 * 
 */
public class HiWorkListAdapter extends BaseAdapter {
	private List<WorkItem> list = new ArrayList<WorkItem>();
	private Context context;

	private ImageLoader imageLoader;
	private ImageLoader.ImageListener imageListener;

	public HiWorkListAdapter(Context context) {
		this.context = context;
		// Each instance gets its own request queue and BitmapCache, built from the given context.
		imageLoader = new ImageLoader(Volley.newRequestQueue(context),
				new BitmapCache());
	}

	public void setList(List<WorkItem> list) {
		this.list = list;
	}

	/**
	 * Returns the same list object that setList stored, so changes to it affect what the adapter
	 * shows.
	 */
	public List<WorkItem> getList() {
		return this.list;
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

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_hiwork_list, null, false);
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iconImageView);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			holder.filesTextView = (TextView) convertView.findViewById(R.id.filesTextView);
			holder.downloadTextView = (TextView) convertView.findViewById(R.id.downloadTextView);

			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		WorkItem item = list.get(position);
		final ImageView iconView = holder.icon;
		// The id captured here is compared against the view's tag later. Example: a row bound to
		// id 5 is rebound to id 9, so the late response for 5 finds tag 9 and is dropped.
		final Object iconTag = item.getId();
		iconView.setTag(iconTag);
		// There is no fallback image here. An item with no icon URL shows an empty icon.
		iconView.setImageDrawable(null);
		if (!TextUtils.isEmpty(item.getIcon())) {
			imageListener = new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					Object current = iconView.getTag();
					// A null id matches only a null tag, which keeps equals from being called on
					// null.
					boolean sameItem = iconTag == null ? current == null : iconTag.equals(current);
					// Volley can call onResponse with a null bitmap before the real load finishes.
					// Those calls are skipped, so the icon stays cleared until a bitmap arrives.
					if (sameItem && response.getBitmap() != null) {
						iconView.setImageBitmap(response.getBitmap());
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			};
			imageLoader.get(item.getIcon(), imageListener);
		}

		// Each field is set only when it is non-empty. An empty value leaves the TextView with
		// whatever a recycled row showed before.
		if (!TextUtils.isEmpty(item.getTitle())) {
			holder.titleTextView.setText(item.getTitle());
		}
		if (!TextUtils.isEmpty(item.getFiles())) {
			// Example: files "12" is shown as "12" followed by the hi_concern text.
			holder.filesTextView.setText(item.getFiles() + context.getString(R.string.hi_concern));
		}
		if (!TextUtils.isEmpty(item.getDownload())) {
			holder.downloadTextView.setText(item.getDownload() + context.getString(R.string.hi_times));
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView titleTextView;
		TextView filesTextView;
		TextView downloadTextView;
	}

}
