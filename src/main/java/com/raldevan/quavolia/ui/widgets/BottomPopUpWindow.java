/*
 * Base for dialogs that slide up from the bottom of the screen. The constructor fixes the style,
 * animation and bottom gravity; subclasses set their content view and then call
 * setWindowAttributes.
 */
package com.raldevan.quavolia.ui.widgets;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.drabevik.quavolia.R;

public class BottomPopUpWindow extends SafeDialog {
    protected View mMenuView;

    public BottomPopUpWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, R.style.BottomPopUpWindow);
        setCancelable(true);
        getWindow().setWindowAnimations(R.style.BottomPopUpWindowAnim);
        getWindow().setGravity(Gravity.BOTTOM);
    }
    
    /**
     * Call after setContentView: MATCH_PARENT width with WRAP_CONTENT height makes the sheet
     * screen-wide and only as tall as its content.
     */
    protected void setWindowAttributes(){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
