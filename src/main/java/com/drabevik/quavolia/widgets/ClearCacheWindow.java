/*
 * Bottom popup with a clear-cache button and a cancel button. Cancel only closes the window, while
 * the clear-cache button is wired straight to the caller's listener, and this window does not
 * dismiss itself on that tap.
 */
package com.drabevik.quavolia.widgets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.drabevik.quavolia.R;

/**
 * 清除缓存弹窗
 */
public class ClearCacheWindow extends BottomPopUpWindow {

    private Button mClearCacheBtn;
    private Button mCancelBtn;

    public ClearCacheWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);

        // 设置layout
        mMenuView = LayoutInflater.from(context).inflate(R.layout.pop_up_window_clear_cache, null);
        // The content view is set before setWindowAttributes is called below, which sizes the
        // window around it.
        setContentView(mMenuView);
        mClearCacheBtn = (Button) mMenuView.findViewById(R.id.clear_cache);
        mCancelBtn = (Button) mMenuView.findViewById(R.id.cancel);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mClearCacheBtn.setOnClickListener(itemsOnClick);

        // 设置window属性
        setWindowAttributes();
    }

}
