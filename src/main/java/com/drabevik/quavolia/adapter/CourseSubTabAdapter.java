/*
 * Backs a list of course sub-type tabs, one RadioButton per CoursesCTypes title, with at most one
 * position shown as checked. The selection is a position held in the adapter, not on the views.
 * Each setter and list change calls notifyDataSetChanged, so every visible row is re-bound to
 * match.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.network.entity.CoursesCTypes;

import java.util.ArrayList;
import java.util.List;

public class CourseSubTabAdapter extends BaseAdapter {
	/**
	 * Replaced wholesale by setListItems; after that the adapter holds the caller's list, and
	 * addItem or removeItems act on that same list.
	 */
	private List<CoursesCTypes> iItems = new ArrayList<CoursesCTypes>();

	private LayoutInflater mInflater;
	
	/**
	 * -1 means no tab is selected, since no row position equals it.
	 */
	private int SelectPosition = -1;

	public CourseSubTabAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getSelectPosition() {
		return SelectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.SelectPosition = selectPosition;
		notifyDataSetChanged();
	}

	public void addItem(CoursesCTypes item) {
		iItems.add(item);
		notifyDataSetChanged();
	}

	public void removeItems() {
		iItems.clear();
		notifyDataSetChanged();
	}

	public void setListItems(List<CoursesCTypes> items) {
		this.iItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return iItems.size();
	}

	@Override
	public Object getItem(int position) {
		return iItems.get(position);
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_coures_tab_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both checked and selected are set on every bind, for the selected row and for all
		// others, so a recycled button never carries a stale check.
		if(position==getSelectPosition()){
			holder.itemRadioButton.setChecked(true);
			holder.itemRadioButton.setSelected(true);
		}
		else {
			holder.itemRadioButton.setChecked(false);
			holder.itemRadioButton.setSelected(false);
		}
		holder.itemRadioButton.setText(iItems.get(position).getTitle());

		return convertView;
	}

	class ViewHolder {
		public RadioButton itemRadioButton;

		public ViewHolder(View convertView) {
			itemRadioButton = (RadioButton)convertView.findViewById(R.id.itemRadioButton);
		}
	}

}
