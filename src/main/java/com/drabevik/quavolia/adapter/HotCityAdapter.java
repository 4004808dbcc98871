/*
 * Shows hot city names and highlights the one equal to the current city. addList copies the items
 * into an adapter-owned list, records the current city and refreshes. getView reuses rows through
 * a holder kept in the view tag.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavolia.model.entity.HotCityItem;
import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

public class HotCityAdapter extends BaseAdapter {

	private Context context;
	private List<HotCityItem> mList;
	private String curCity;

	public HotCityAdapter(Context context) {
		super();
		this.context = context;
		mList = new ArrayList<HotCityItem>();
	}

	public void addList(List<? extends HotCityItem> list, String curCity) {
		this.curCity = curCity;
		// Clears then copies, so the caller's list is not kept. A null list makes addAll throw
		// NullPointerException.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public List<HotCityItem> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.org_hot_city_item, null, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_city = (TextView) convertView
					.findViewById(R.id.hot_city);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final String value = mList.get(position).getValue();
		viewHolder.tv_city.setText(mList.get(position).getValue());
		// Exact, case-sensitive string match. A null curCity matches nothing, and a null value
		// would throw here.
		if (value.equals(curCity)) {
			viewHolder.tv_city
					.setBackgroundResource(R.drawable.choice_city_hot_item_bg_pressed);
		} else {
			// Non-current rows are reset to the selector background, so a recycled row loses an
			// earlier highlight.
			viewHolder.tv_city
					.setBackgroundResource(R.drawable.choice_city_hot_item_bg_selector);
		}
		
		return convertView;
	}

	private class ViewHolder {
		TextView tv_city;
	}

}
