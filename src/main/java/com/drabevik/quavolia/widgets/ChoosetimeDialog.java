/*
 * Full-screen popup with two year pickers over a fixed list of years. Pressing confirm reads both
 * picks; if the end year is not before the start year, it closes the popup and hands both years to
 * the listener, otherwise it shows a toast and stays open. The pickers are set up after the
 * content view in initView, and onClick reads them by index into the same years array.
 */
package com.drabevik.quavolia.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.PriorityListener;
import com.drabevik.quavolia.utils.UiUtils;

@SuppressLint("ResourceAsColor")
public class ChoosetimeDialog extends PopupWindow implements View.OnClickListener {
	private Activity mActivity;
	private View rootView;
	private NumberPicker startPicker;
	private NumberPicker endPicker;
	private PriorityListener listener;
	private Button btn_confirm;
	private int startVal;
	/**
	 * Listed newest first, so picker index 0 shows 2015 and index 20 shows 1995; both pickers
	 * index into this array.
	 */
	private String[] years = new String[] { "2015","2014","2013","2012","2011",
			"2010", "2009", "2008", "2007", "2006", "2005", "2004", "2003",
			"2002", "2001", "2000","1999", "1998", "1997", "1996", "1995" };

	public ChoosetimeDialog(Activity context, PriorityListener listener) {
		super(context);
		this.mActivity = context;
		this.listener = listener;
		initView(context);
	}

	private void initView(final Context context) {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.dialogpop_weight, null);

		btn_confirm = (Button) rootView.findViewById(R.id.dialog_weight_confirm);

		btn_confirm.setOnClickListener(this);

		this.setContentView(rootView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setTouchable(true);

		initPicker();
	}

	private void initPicker() {
		endPicker = (NumberPicker) rootView.findViewById(R.id.dialog_years);
		startPicker = (NumberPicker) rootView.findViewById(R.id.dialog_year);
		startPicker.setMaxValue(years.length-1);
		startPicker.setMinValue(0);
		startPicker.setFocusable(true);
		startPicker.setFocusableInTouchMode(true);
		startPicker.setDisplayedValues(years);
		// Index 5 is 2010, the default for both pickers.
		startPicker.setValue(5);
		startPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal, EditText et) {
			}
		});

		endPicker.setDisplayedValues(years);
		endPicker.setMaxValue(years.length-1);
		endPicker.setMinValue(0);
		endPicker.setFocusable(true);
		endPicker.setFocusableInTouchMode(true);
		endPicker.setValue(5);

		endPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal, EditText et) {
				
			}
		});
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.dialog_weight_confirm:
			// Picker values are indexes, so they are mapped back through years and parsed to ints
			// before comparing.
			int startTime = Integer.parseInt(years[startPicker.getValue()]);
			int endTime = Integer.parseInt(years[endPicker.getValue()]);
			// Equal years pass. Start index 5 (2010) with end index 3 (2012) is accepted, while
			// start 2012 with end 2010 is rejected.
			if (endTime >= startTime) {
				// The popup closes before the listener runs with the start and end years.
				dismiss();
				listener.refreshPriorityUI(startTime, endTime);
			} else {
				UiUtils.ToastShort(mActivity, "选择的时间不符！");
			}
			break;
		}
	}
}
