/*
 * Shows a drop-down popup with a grid of company filter tags and reports the tapped tag through a
 * callback. The constructor inflates the layout, sets the window to full width and content height,
 * and attaches a CompanyTabAdapter to the grid. Callers pass items with setCompanyTypeItems,
 * register a listener with setOnWindowDismissListener, and open or close the popup with
 * showPopupWindow. Tapping a tag marks it selected, stores its id and name, calls the listener,
 * then closes the window, so the listener must be set before the first tap.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.CompanyTabAdapter;
import com.drabevik.quavolia.network.entity.CompanyFiltrateItem;

import java.util.List;

public class CompanyClassifyTabWindow extends PopupWindow  {

	
	private Context mContext;
	private List<CompanyFiltrateItem> mCompanyFiltrateItem;
	private CompanyTabAdapter mAdapter;
	private MyGridView mCompanyTagGridView;
	/**
	 * Set from the last tapped item and kept after the window closes.
	 */
	private int mCurrentTagId, mCurrentSubTagId;
	private String mCurrentTagName;

	public CompanyClassifyTabWindow(Context context) {
		super(context);
		mContext = context;
		initWindow();
	}

	private void initWindow() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View contentView = inflater.inflate(R.layout.window_company_classify, null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		// With a background drawable present, PopupWindow closes on an outside touch once
		// focusable and outside-touchable are set.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.drawerWindowAnim);
		mCompanyTagGridView = (MyGridView) contentView.findViewById(R.id.gridview);
		mAdapter = new CompanyTabAdapter(mContext);
		mCompanyTagGridView.setAdapter(mAdapter);
		mCompanyTagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Storing the position in the adapter lets the tapped tag still show as selected
				// when the popup is opened again.
				mAdapter.setSelectPosition(position);
				CompanyFiltrateItem tagItem =  (CompanyFiltrateItem) parent.getItemAtPosition(position);
				mCurrentTagId = tagItem.getId();
				mCurrentTagName = tagItem.getValue();
				mDismissListener.onCompanyWindowDismiss(mCurrentTagId,mCurrentTagName);
				dismiss();
			}
		});
	}

	public void showPopupWindow(View anchor) {
		if (!this.isShowing()) {
			// The shift is half the anchor's layout-params width, e.g. 200 px gives 100 px; a
			// MATCH_PARENT (-1) or WRAP_CONTENT (-2) width divides to 0 or -1.
			int offset = anchor.getLayoutParams().width/2;
			showAsDropDown(anchor, offset, 0);
		} else {
			// A second call while the popup is showing closes it, so repeated calls toggle the
			// popup.
			this.dismiss();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * The adapter is handed the same list reference, and the notify redraws the grid; the selected
	 * position is left as it was.
	 */
	public void setCompanyTypeItems(List<CompanyFiltrateItem> companyFiltrateItems) {
		mCompanyFiltrateItem = companyFiltrateItems;
		mAdapter.setListItems(mCompanyFiltrateItem);
		mAdapter.notifyDataSetChanged();
	}

	private OnCompanyWindowDismissListener mDismissListener = null;

	public interface OnCompanyWindowDismissListener {
		public void onCompanyWindowDismiss(int tagId, String name);
	}

	/**
	 * The listener fires only when a tag is tapped, not when the popup closes by an outside touch.
	 */
	public void setOnWindowDismissListener(OnCompanyWindowDismissListener listener) {
		mDismissListener = listener;
	}

}
