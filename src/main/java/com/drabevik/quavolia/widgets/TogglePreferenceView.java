/*
 * Pairs a label with a checkbox and mirrors the checkbox into a boolean in the private
 * "video_prefs" SharedPreferences file, under the key in mPreferenceName. The two-argument
 * setPreferenceName must set the key before setChecked or a toggle, since both read or write it.
 * setChecked loads the stored value, or the given default, into the checkbox; if that changes its
 * state, the listener writes the value straight back.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.quavolia.R;

public class TogglePreferenceView extends LinearLayout {
	private static final String FILE_NAME_VIDEO_PREFERENCES = "video_prefs";
	private TextView mNameView;
	private CheckBox mCheckBox;
	/**
	 * Preference key; null until the two-argument setPreferenceName sets it.
	 */
	private String mPreferenceName;

	public TogglePreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_toggle_preference, this, true);
		mNameView = (TextView) findViewById(R.id.toggle_preference_name);
		mCheckBox = (CheckBox) findViewById(R.id.toggle_preference_checkbox);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				modifySharedPreferences(isChecked);
			}
		});
	}

	public void setPreferenceName(String name, String preferenceName) {
		mNameView.setText(name);
		mPreferenceName = preferenceName;
	}

	/**
	 * Changes only the label; the key stays as it was.
	 */
	public void setPreferenceName(String name) {
		mNameView.setText(name);
	}

	public void setChecked(boolean defaultBoolean) {
		SharedPreferences sp = getContext().getSharedPreferences(FILE_NAME_VIDEO_PREFERENCES, Context.MODE_PRIVATE);
		// The default applies only when the file holds no value under this key.
		boolean isChecked = sp.getBoolean(mPreferenceName, defaultBoolean);
		mCheckBox.setChecked(isChecked);
	}

	public void setChecked() {
		setChecked(false);
	}

	public boolean isChecked() {
		return mCheckBox.isChecked();
	}

	/**
	 * Called on every change of the checkbox, including changes made by setChecked; commit writes
	 * synchronously before it returns.
	 */
	private void modifySharedPreferences(boolean isChecked) {
		SharedPreferences sp = getContext().getSharedPreferences(FILE_NAME_VIDEO_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(mPreferenceName, isChecked);
		// 提交修改
		editor.commit();
	}

}
