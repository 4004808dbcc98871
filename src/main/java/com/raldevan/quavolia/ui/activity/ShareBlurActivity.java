/*
 * Inflates its layout and, in getIntents, takes the bitmap held by the DataManager singleton into
 * a field; its click, window-setup and destroy hooks add no behaviour.
 */
package com.raldevan.quavolia.ui.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;

public class ShareBlurActivity extends BaseActivity {
	private Bitmap bmp;

	@Override
	public void findViews() {
		setContentView(R.layout.activity_shareblur);
	}

	@Override
	public void getIntents() {
		bmp = DataManager.getInstance().getBitmap();
	}


	@Override
	public void initWindow() {
	}


	@Override
	public void onClick(View v) {
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
