/*
 * Shows local image files in a grid where tapping toggles selection up to a limit. Selected images
 * get a marker and a dark overlay. Each change redraws the grid and notifies an optional listener
 * with the toggled path.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.UiUtils;

import java.util.ArrayList;

public class SelectPicAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<String> pics;
	private ArrayList<String> mSelectedImage = new ArrayList<String>();

	/**
	 * Selection cap, six unless setMax changes it; it is checked only when adding, so lowering it
	 * does not trim existing selections.
	 */
	private int max = 6;

	public SelectPicAdapter(ArrayList<String> pics, Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.pics = pics;
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem gives no data, so callers must read paths through the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = inflater.inflate(R.layout.view_mutiselect_item, null);
			holder.iv_pic = (SimpleDraweeView) convertView.findViewById(R.id.item_mutiselect_image);
			holder.ib_select = (ImageView) convertView.findViewById(R.id.item_mutiselect_status);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// 设置资源
		holder.ib_select.setVisibility(View.VISIBLE);
		final String pic = pics.get(position);
		holder.iv_pic.setImageURI(Uri.parse("file://" + pic));
		holder.iv_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ImageView iv = (ImageView) view;
				selectPic(pic);
			}
		});

		// 根据是否已选中来设置选中标记和遮罩
		if (mSelectedImage.contains(pic)) {
			holder.ib_select.setImageResource(R.drawable.picture_selected);
			holder.iv_pic.setColorFilter(Color.parseColor("#77000000"));
		} else {
			holder.ib_select.setVisibility(View.GONE);
			holder.iv_pic.setColorFilter(null);
		}
		return convertView;
	}
	
	class GroupHolder {
		SimpleDraweeView iv_pic;
		ImageView ib_select;
	}
	
	public void setMax(int max) {
		this.max = max;
	}
	
	public void selectPic(String pic) {
		// A selected path is always removed; a new path is refused with a toast once the count
		// reaches max, and then neither redraw nor listener runs.
		if (mSelectedImage.contains(pic)) {
			mSelectedImage.remove(pic);
		} else {
			if (mSelectedImage.size() >= max) {
				UiUtils.ToastShort(context, "最多只能选择" + max+"张图片");
				return;
			}
			mSelectedImage.add(pic);
		}
		notifyDataSetChanged();
		if (onSelectedChangedListener != null) {
			onSelectedChangedListener.onSecectedChanged(pic);
		}
	}

	public ArrayList<String> getSelectedImage() {
		// Returns the adapter's own list, so changes the caller makes to it alter the selection
		// directly.
		return mSelectedImage;
	}

	public void setSelectedImage(ArrayList<String> mSelectedImage) {
		// Copies into the existing list without notifying, so the caller must refresh the view.
		this.mSelectedImage.clear();
		this.mSelectedImage.addAll(mSelectedImage);
	}
	
	private OnSelectedChangedListener onSelectedChangedListener;
	
	public void setOnSelectedChangedListener(
			OnSelectedChangedListener onSelectedChangedListener) {
		this.onSelectedChangedListener = onSelectedChangedListener;
	}



	public interface OnSelectedChangedListener {
		void onSecectedChanged(String pic);
	}
}
