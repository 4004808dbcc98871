/*
 * Every BaseActivity hook it overrides is empty, so this screen sets up nothing of its own.
 */
package com.raldevan.quavolia.ui.activity;

import android.view.View;

/**牛币商城界面*/
public class NiuBMallActivity extends BaseActivity{
	
	@Override
	public void onClick(View v) {

	}
	@Override
	public void getIntents() {
	
	}
	@Override
	public void findViews() {
	
	}
	@Override
	public void initWindow() {

	}
}
