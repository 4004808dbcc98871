/*
 * Supplies a fixed divider row for the home list: it holds no data, inflates the divider layout,
 * and leaves binding empty because nothing changes between uses.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;

public class MainDividerDataHolder extends DataHolder {

	public MainDividerDataHolder(int type) {
		super(null, type);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		return LayoutInflater.from(context).inflate(R.layout.layout_main_divider_item, null);
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {

	}

}
