/*
 * Shows up to six photo paths as a grid of thumbnails backed by mImageList. ADD mode is for
 * viewing, and EDIT mode reveals a delete icon on each cell. The host changes the list through
 * refresh, addPhoto, deletePhoto or removeAllPhotos, each of which redraws the grid through
 * PostPhotoViewAdapter. It learns of limit changes and delete taps through the IProductCallback
 * set by setIProductCallback. Null entries act as placeholders: they are drawn without an image,
 * skipped by the list getters and by handleImage, and cannot be opened.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.model.entity.org.PhotoList;
import com.quavolia.photoselectwindow.PhotoShowWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ProductGridView extends MyGridView {
	public static final int PHOTO_NUM_LIMIT = 6;
	private Context context;
	private DisplayImageOptions options;
	public static final int REQUEST_CODE_ALBUM = 55;
	public static final String ARG_URL = "ARG_URL";
	public static final String ARG_CURRENT_POSITION = "ARG_CURRENT_POSITION";
	private LayoutInflater inflater;
	private static int photoWidth = 95;
	private PostPhotoViewAdapter mAdapter;
	private Vibrator vibrator;
	private ArrayList<String> mImageList = new ArrayList<String>();
	public static enum Mode {
		EDIT, ADD
	};

	public Mode mode = Mode.ADD;
	private PhotoShowWindow popwindows;

	public ProductGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Copies the non-null paths in order, so placeholders never reach callers.
	 */
	public ArrayList<String> getPhotoUriList() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < mImageList.size(); i++) {
			if (mImageList.get(i) != null) {
				list.add(mImageList.get(i));
			}
		}
		return list;
	}

	public ArrayList<File> getPhotoFileList() {
		ArrayList<File> list = new ArrayList<File>();
		for (int i = 0; i < mImageList.size(); i++) {
			if (mImageList.get(i) != null) {
				File file = new File(mImageList.get(i));
				list.add(file);
			}
		}
		return list;
	}

	/**
	 * Returns the first slot unfiltered: null when it is a placeholder, and
	 * IndexOutOfBoundsException when the list is empty.
	 */
	public String getPhotoString() {
		return mImageList.get(0);
	}

	/**
	 * Writes the bitmap as a JPEG at quality 70 under a random UUID name in the SD path, then
	 * recycles it, so the caller must not use the bitmap afterwards. Returns null if writing
	 * fails.
	 */
	private File saveBitmapFile(Bitmap bitmap) {
		File file = new File(FileUtils.getSDPath(getContext()) + "/quavolia" + UUID.randomUUID() + ".jpg");// 将要保存图片的路径
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
			bos.flush();
			bos.close();
			bitmap.recycle();
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}

	private void initView() {
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		mAdapter = new PostPhotoViewAdapter();
		setAdapter(mAdapter);

	}

	public void refresh(ArrayList<String> list) {
		mImageList.clear();
		mImageList.addAll(list);
		Log.e("upload", list.size() + "");
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Requires iCallback to be set. A path is added only while below the limit. Once the list
	 * holds six, the host is told to hide its upload control, and this repeats on later calls that
	 * add nothing.
	 */
	public void addPhoto(String path) {
		if (mImageList.size() < PHOTO_NUM_LIMIT) {
			mImageList.add(path);
		}
		if (mImageList.size() == PHOTO_NUM_LIMIT) {
			iCallback.showUpload(false);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes the entry before notifying the callback with the same position. It tells the host to
	 * show the upload control again whenever the list is below six.
	 */
	public void deletePhoto(int position) {
		mImageList.remove(position);
		iCallback.deleteProduct(position);
		if (mImageList.size() < PHOTO_NUM_LIMIT) {
			iCallback.showUpload(true);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Leaves one null placeholder rather than an empty list, so the grid still shows one empty
	 * cell.
	 */
	public void removeAllPhotos() {
		mImageList.clear();
		mImageList.add(null);
		mAdapter.notifyDataSetChanged();
	}

	public void setEditMode(Mode mode) {
		this.mode = mode;
		mAdapter.notifyDataSetChanged();
	}

	public class PostPhotoViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public Object getItem(int position) {
			return mImageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new cell and ignores convertView, so listeners are always bound
			// to the current position.
			View view = inflater.inflate(R.layout.view_product_item, parent, false);
			SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.item_product_image);
			ImageView iv_delete = (ImageView) view.findViewById(R.id.item_prouct_delete);
			if (mImageList.get(position) != null) {
				FrescoUtil.showImg(imageView, mImageList.get(position).toString());
			}
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// In ADD mode a tap on a real photo opens the viewer; in EDIT mode any tap
					// only switches back to ADD mode.
					if (mode == Mode.ADD) {
						if (getItemAtPosition(position) != null) {
							handleImage(position);
						}
					} else {
						setEditMode(Mode.ADD);
					}
				}
			});
			iv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only reports the position to the host; the list itself changes when the host
					// calls deletePhoto or refresh.
					iCallback.deleteProduct(position);
				}
			});
			imageView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The pattern waits 20 ms, then vibrates for 100 ms, and -1 means it does not
					// repeat. Returning true keeps the long press from also firing a click.
					long[] pattern = { 20, 100 };
					vibrator.vibrate(pattern, -1);
					if (mode == Mode.ADD) {
						setEditMode(Mode.EDIT);
					} else {
						setEditMode(Mode.ADD);
					}
					return true;
				}
			});
			if (mode == Mode.ADD) {
				iv_delete.setVisibility(View.GONE);
			} else {
				iv_delete.setVisibility(View.VISIBLE);
			}
			return view;
		}

	}

	/**
	 * Builds the viewer list from the non-null paths, using each path as both picture and
	 * thumbnail. It then maps the grid index to an index in that list by counting the non-null
	 * entries before it: for [a, null, b], a tap at index 2 gives position 1. The viewer window is
	 * created once, reused, and receives that position plus one.
	 */
	public void handleImage(int index) {
		ArrayList<String> list = getPhotoUriList();
		PhotoList photoList = new PhotoList();
		List<PhotoItem> items = new ArrayList<PhotoItem>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) != null) {
				PhotoItem item = new PhotoItem();
				item.setPicture(list.get(i));
				item.setThumb(list.get(i));
				items.add(item);
			}
		}
		photoList.setPhoto(items);
		int listIndex = 0;
		for (int i = 0; i < index; i++) {
			if (mImageList.get(i) != null) {
				listIndex++;
			}
		}
		photoList.setPosition(listIndex);
		if (popwindows == null) {
			popwindows = new PhotoShowWindow(getContext());
		}

		popwindows.showPopupWindow(this, photoList, photoList.getPosition() + 1);
	}

	public interface IProductCallback {
		void showUpload(boolean flag);

		void deleteProduct(int position);
	}

	public IProductCallback iCallback;

	public void setIProductCallback(IProductCallback iCallback) {
		this.iCallback = iCallback;
	}

}
