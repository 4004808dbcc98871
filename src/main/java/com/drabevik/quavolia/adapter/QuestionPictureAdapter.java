package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.SquareImageView;

import java.util.ArrayList;

public class QuestionPictureAdapter extends BaseAdapter {
	private ArrayList<Uri> pics;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * Keeps the order in which pictures were selected; contains and remove rely on Uri.equals.
	 */
	private ArrayList<Uri> mSelectedImage = new ArrayList<Uri>();
	/**
	 * The limit is checked only when adding, so lowering it with setMax leaves any existing extra
	 * selections in place.
	 */
	private int max = 6;
	private OnSelectedChangedListener onSelectedChangedListener;

	public QuestionPictureAdapter(ArrayList<Uri> pics, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context=context;
		this.pics=pics;

		DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder();
		displayBuilder.cacheInMemory(true);
		displayBuilder.cacheOnDisk(true);
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the memory used by
		// grid thumbnails.
		displayBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		displayBuilder.imageScaleType(ImageScaleType.EXACTLY);
		options = displayBuilder.build();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final GroupHolder holder;

		if (view == null) {
			holder = new GroupHolder();
			view = inflater.inflate(R.layout.view_mutiselect_item, null);

			holder.iv_pic = (SquareImageView) view
					.findViewById(R.id.item_mutiselect_image);
			holder.ib_select = (ImageView) view
					.findViewById(R.id.item_mutiselect_status);

			view.setTag(holder);
		} else {
			holder = (GroupHolder) view.getTag();
		}
		// Visibility is reset on every bind because a recycled tile may have hidden its badge for
		// an earlier unselected picture.
		holder.ib_select.setVisibility(View.VISIBLE);
		holder.iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final Uri pic = pics.get(position);
		ImageLoader.getInstance().displayImage("file://"+pic.toString(), holder.iv_pic, options);

		// The listener is rebound on every bind so that it captures this position's Uri rather
		// than the one a recycled view last showed.
		holder.iv_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView view = (ImageView) v;
				selectPic(pic);
			}
		});

		if (mSelectedImage.contains(pic)) {
			holder.ib_select.setImageResource(R.drawable.picture_selected);
			holder.iv_pic.setColorFilter(Color.parseColor("#77000000"));
		} else {
			holder.ib_select.setVisibility(View.GONE);
			holder.iv_pic.setColorFilter(null);
		}
		return view;
	}

	class GroupHolder {
		SquareImageView iv_pic;
		ImageView ib_select;
	}

	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * Toggles a picture's selection. With max 6 and six already selected, tapping a seventh shows
	 * a toast and returns early, with no refresh and no listener call. Tapping a picture that is
	 * already selected removes it.
	 */
	public void selectPic(Uri uri) {
		if (mSelectedImage.contains(uri)) {
			mSelectedImage.remove(uri);
		} else {
			if (mSelectedImage.size() >= max) {
				UiUtils.ToastShort(context, "最多只能选择6张图片");
				return;
			}
			mSelectedImage.add(uri);
		}
		notifyDataSetChanged();
		if(onSelectedChangedListener!=null){
			onSelectedChangedListener.onSecectedChanged(uri);
		}
	}

	public int getCount() {
		return pics.size();
	}

	public Object getItem(int i) {
		return null;
	}

	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Returns the live internal list, so changes the caller makes to it change the selection.
	 */
	public ArrayList<Uri> getSelectedImage() {
		return mSelectedImage;
	}

	/**
	 * Copies into the existing list instead of keeping the argument, so the list handed out by
	 * getSelectedImage stays valid. The grid is not refreshed here.
	 */
	public void setSelectedImage(ArrayList<Uri> mSelectedImage) {
		this.mSelectedImage.clear();
		this.mSelectedImage.addAll(mSelectedImage);
	}

	public void setOnSelectedChangedListener(OnSelectedChangedListener onSelectedChangedListener) {
		this.onSelectedChangedListener = onSelectedChangedListener;
	}

	public interface OnSelectedChangedListener {
		void onSecectedChanged(Uri uri);
	}
}
