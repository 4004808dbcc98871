/*
 * A settings-row widget that shows a name label plus either a value text or an arrow icon. It
 * inflates its own child layout once, during construction. Callers set the name, then pick value
 * mode or arrow mode through the setters, and each setter switches the visibility of the value and
 * arrow views.
 */
package com.raldevan.quavolia.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.quavolia.R;

public class ArrowPreferenceView extends LinearLayout {
	private TextView mNameView;
	private TextView mValueView;
	private ImageView mArrowView;
	public ArrowPreferenceView(Context context) {
		super(context);
		init();
	}
	
	public ArrowPreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		// Attaching the inflated layout to this view lets the findViewById calls below search this
		// view's own tree, and both constructors route here.
		LayoutInflater.from(getContext()).inflate(R.layout.view_arrow_preference, this,true);
		mNameView = (TextView)findViewById(R.id.arrow_preference_name);
		mValueView = (TextView)findViewById(R.id.arrow_preference_value);
		mArrowView = (ImageView)findViewById(R.id.arrow_preference_arrow);
	}
	
	public void setPreferenceName(String name){
		if(name != null){
			mNameView.setText(name);
		}
	}
	
	/**
	 * A null value keeps the previous text but still switches the row to value-only mode.
	 */
	public void setPreferenceValueWithNoArrow(String value){
		mArrowView.setVisibility(View.GONE);
		mValueView.setVisibility(View.VISIBLE);
		if(value != null){
			mValueView.setText(value);
		}
	}
	
	/**
	 * Unlike the no-arrow variant, this leaves the arrow's visibility alone, so an arrow shown
	 * earlier stays beside the value.
	 */
	public void setPreferenceValue(String value){
		mValueView.setVisibility(View.VISIBLE);
		if(value != null) {
			mValueView.setText(value);
		}
	}
	
	public void setPreferenceArrow(){
		mArrowView.setVisibility(View.VISIBLE);
		mValueView.setVisibility(View.GONE);
	}

	/**
	 * Reads back whatever the value view holds, including text left from an earlier call when a
	 * null was passed.
	 */
	public String getPreferenceValueText() {
        return mValueView.getText().toString();
    }
}
