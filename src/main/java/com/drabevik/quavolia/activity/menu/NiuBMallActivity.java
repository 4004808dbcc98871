/*
 * Fills every BaseActivity setup hook and the click handler with empty bodies, adding no screen
 * behaviour of its own.
 */
package com.drabevik.quavolia.activity.menu;

import android.view.View;

import com.drabevik.quavolia.activity.BaseActivity;

public class NiuBMallActivity extends BaseActivity {

	@Override
	public void getIntents() {
	}

	@Override
	public void findViews() {
	}

	@Override
	public void initWindow() {
	}

	@Override
	public void onClick(View v) {
	}

}
