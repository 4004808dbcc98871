package com.drabevik.quavolia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 界面基类：先取参数，再加载布局查找控件，最后初始化界面
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntents();
        findViews();
        initWindow();
    }

    /**
     * Reads the extras of the starting intent; runs before any view exists.
     */
    public abstract void getIntents();

    /**
     * Calls setContentView and looks up the views.
     */
    public abstract void findViews();

    /**
     * Fills the views and sets their listeners.
     */
    public abstract void initWindow();

    /**
     * Screens that register themselves as click listener override this; the others keep it empty.
     */
    @Override
    public void onClick(View v) {
    }
}
