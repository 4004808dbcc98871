/*
 * Shows a dimmed full-screen popup that lists Inspiration categories in a ListView. Tapping a row
 * marks it selected in the adapter, passes that item's id and value to OnClassSelectListener, and
 * closes the window. Tapping the surrounding layout also closes it. The window keeps its own list,
 * mList, beside the adapter's data, and row clicks index into mList, so both must hold the same
 * items in the same order.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.GalleryClassifyAdapter;
import com.quavolia.model.entity.Inspiration;

import java.util.ArrayList;
import java.util.List;

public class GalleryClassifyTabWindow extends PopupWindow {
	private Context mContext;
	private GalleryClassifyAdapter mAdapter;
	private OnClassSelectListener mClassListner;
	/**
	 * Holds the window's own copy of the items; row clicks look up by position here, and getCount
	 * reports its size.
	 */
	private List<Inspiration> mList;
	private ListView lv_classify;
	private LinearLayout lyt_gallery_popwindow;
	private OnCourseWindowDismissListener mDismissListener = null;

	public GalleryClassifyTabWindow(Context context) {
		super(context);
		mContext = context;
		mList = new ArrayList<>();
		initWindow();
	}

	/**
	 * Appends to both the window's list and the adapter, keeping positions aligned.
	 */
	public void addList(List<Inspiration> list) {
		mList.addAll(list);
		mAdapter.addList(list);
		mAdapter.notifyDataSetChanged();
	}

	private void initWindow() {
		View localLayoutView = LayoutInflater.from(mContext).inflate(R.layout.window_gallery_classify,
				null);
		setContentView(localLayoutView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		// Semi-transparent black backdrop (alpha 0x66 of 0xFF) behind the list.
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#66000000"));
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.drawerWindowAnim);

		lyt_gallery_popwindow = (LinearLayout) localLayoutView
				.findViewById(R.id.lyt_gallery_popwindow);
		lv_classify = (ListView) localLayoutView.findViewById(R.id.lv_tab_gallery);
		mAdapter = new GalleryClassifyAdapter(mContext);
		lv_classify.setAdapter(mAdapter);
		lv_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdapter.setSelectPosition(position);
				// Requires setOnClassSelectListener to have been called before any row is tapped.
				mClassListner.onClassSeleted(mList.get(position).getId(),
						mList.get(position).getValue());
				mAdapter.notifyDataSetChanged();
				dismiss();
			}
		});

		// Tapping the outer layout around the list closes the window.
		lyt_gallery_popwindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Toggles: shows below parent, shifted by half its layout width, or closes the window if it is
	 * already showing.
	 */
	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
		} else {
			dismiss();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Like addList, this also adds the items to mList, which getCount and click lookups read.
	 */
	public void setCourseTypeItems(List<Inspiration> list) {
		mList.clear();
		mList.addAll(list);
		mAdapter.addList(list);
		mAdapter.notifyDataSetChanged();
		// Caps the list at two thirds of the screen height, so 1920 px gives 1280. Only an
		// explicit height above the cap is lowered, and WRAP_CONTENT (-2) is left as it is.
		ViewGroup.LayoutParams layoutParams = lv_classify.getLayoutParams();
		if (layoutParams.height > mContext.getResources().getDisplayMetrics().heightPixels * 2 / 3) {
			layoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels * 2 / 3;
			lv_classify.setLayoutParams(layoutParams);
		}
	}

	public void setOnWindowDismissListener(OnCourseWindowDismissListener listener) {
		this.mDismissListener = listener;
	}

	public void setOnClassSelectListener(OnClassSelectListener listener) {
		this.mClassListner = listener;
	}

	public int getCount() {
		return mList.size();
	}

	public interface OnClassSelectListener {
		public void onClassSeleted(String id, String value);
	}
	public interface OnCourseWindowDismissListener {
		public void onCourseWindowDismiss(int categrayId, int type, String id);
	}

}
