package com.drabevik.quavolia.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 带fragment的界面基类
 */
public class BaseActivity2 extends FragmentActivity {

}
