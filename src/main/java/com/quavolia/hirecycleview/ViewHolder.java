/*
 * Wraps a row's views; getParams returns the stored array itself, so the caller's argument array
 * and this holder share one array.
 */
package com.quavolia.hirecycleview;

import android.view.View;

/**
 * 行视图中的控件，创建时按顺序保存，更新时按同样的下标取回(通过View.setTag保存)
 */
public class ViewHolder {

    protected View[] mParams;

    /**
     * The DataHolder that last filled the row.
     */
    private Object mTag;

    public ViewHolder(View... params) {
        mParams = params;
    }

    public View[] getParams() {
        return mParams;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }
}
