/*
 * Shows each HeadLineItem as a row with its type and title, reusing inflated rows through a
 * ViewHolder kept in the view tag. The list is held by reference, so changes the caller makes
 * appear after notifyDataSetChanged.
 */
package com.raldevan.quavolia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldevan.quavolia.network.entity.HeadLineItem;
import com.drabevik.quavolia.R;

import java.util.List;

/**
 * 新闻列表
 * 
 * 
 */
public class HeadLineListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list itself, not a copy, so getCount and getView read whatever it holds at that
	 * moment.
	 */
	private List<HeadLineItem> list;

	public HeadLineListAdapter(Context context,
			List<HeadLineItem> headLineItem) {
		this.context = context;
		list = headLineItem;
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

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_headline_list, null, false);

			holder = new ViewHolder();
			holder.typeTextView = (TextView) convertView
					.findViewById(R.id.headline_type);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.headline_title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HeadLineItem head = (HeadLineItem) list.get(position);

		// A null entry binds nothing, so a recycled row keeps the texts of the item it last
		// showed.
		if (head != null) {
			holder.typeTextView.setText(head.getType());
			holder.titleTextView.setText(head.getTitle());

		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView typeTextView;
		private TextView titleTextView;
	}

}
