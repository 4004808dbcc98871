/*
 * Base dialog for menus that slide up from the bottom: the constructor makes it cancelable and
 * sets the slide animation and bottom gravity, and subclasses call setWindowAttributes once their
 * content view is set.
 */
package com.drabevik.quavolia.widgets;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.drabevik.quavolia.R;

/**
 * 从底部弹出的窗口基类
 */
public class BottomPopUpWindow extends SafeDialog {

    protected View mMenuView;

    public BottomPopUpWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, R.style.BottomPopUpWindow);
        setCancelable(true);
        this.getWindow().setWindowAnimations(R.style.BottomPopUpWindowAnim);
        this.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Stretches the window to full width and sizes its height to the content.
     */
    protected void setWindowAttributes() {
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(p);
    }

}
