package com.drabevik.quavolia.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 带fragment(ActionSheet)且处理自身点击事件的界面基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

}
