/*
 * A bottom sheet with a confirm button and a cancel button. Cancel closes the dialog itself, while
 * the confirm button only runs the caller's listener and does not dismiss on its own.
 */
package com.raldevan.quavolia.ui.widgets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.drabevik.quavolia.R;

public class ClearCacheWindow extends BottomPopUpWindow {
    private Button mClearCacheBtn;
    private Button mCancelBtn;
    
    public ClearCacheWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);
        // The inflated view is kept in the inherited mMenuView field, and the button lookups below
        // search inside it.
        mMenuView = LayoutInflater.from(context).inflate(R.layout.pop_up_window_clear_cache, null);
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
        // Runs after setContentView so the full-width, wrap-height attributes apply to the
        // inflated content.
        setWindowAttributes();
    }
}
