/*
 * Manages a grid of coupon pictures limited to six entries, where an entry whose isAdd flag is set
 * stands for the add button. add inserts each new picture ahead of that last entry, or replaces
 * the entry once there are six. delete puts an add entry back when removing one from six leaves
 * none at the end.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.CouponDetailPictureDataHolder;
import com.drabevik.quavolia.manager.entity.CouponDetailPicture;
import com.drabevik.quavolia.utils.Tools;

public class PictureAdapter extends GenericAdapter {

	public DisplayImageOptions options;

	public PictureAdapter(Context context) {
		super(context);
		options = Tools.createNoRoundedDisplayImageOptions(R.color.separate_line_ce);
	}

	public void add(CouponDetailPicture picture) {
		CouponDetailPictureDataHolder holder = new CouponDetailPictureDataHolder(
				picture, this);
		int size = getRealCount();
		if (size < 6) {
			// Below six, the picture goes just before the last entry. For example, with a count of
			// 3 it is inserted at index 2, so the add entry stays last.
			addDataHolder(size - 1, holder);
		} else if (size == 6) {
			// At six, the last entry is dropped and the new picture is appended in its place. With
			// a count above six, nothing is added.
			removeDataHolder(size - 1);
			addDataHolder(holder);
		}
	}

	public void delete(DataHolder dataHolder) {
		int size = getRealCount();
		if (size < 6) {
			removeDataHolder(dataHolder);
		} else if (size == 6) {
			removeDataHolder(dataHolder);
			size = getRealCount();
			CouponDetailPicture data = (CouponDetailPicture) queryDataHolder(
					size - 1).getData();
			// An add entry is appended only when the new last entry is a picture, so the grid
			// never gets two add entries.
			if (!data.isAdd) {
				CouponDetailPicture d = new CouponDetailPicture();
				d.isAdd = true;
				CouponDetailPictureDataHolder ph = new CouponDetailPictureDataHolder(
						d, this);
				addDataHolder(ph);
			}
		}
	}

}
