/*
 * Activity for the share-blur screen, built on BaseActivity's hook methods. getIntents takes a
 * bitmap from the DataManager singleton into bmp, and findViews sets the layout. The click handler
 * and the window setup hook are left empty.
 */
package com.drabevik.quavolia.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.drabevik.quavolia.utils.DataManager;
import com.drabevik.quavolia.R;

public class ShareBlurActivity extends BaseActivity{
        private Bitmap bmp;
    @Override
    public void onClick(View v) {
    }

    @Override
    public void getIntents() {
           bmp = DataManager.getInstance().getBitmap();
    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_shareblur);
    }

    @Override
    public void initWindow() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
