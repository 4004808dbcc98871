/*
 * Fills the list with a placeholder page when there is nothing to show. onCreateView inflates the
 * page and sizes its height from the screen through getDisplayMetricsWidth. The page has no data,
 * so onUpdateView has nothing to rebind. getType returns the constructor's itemType, or the base
 * type when that value is -1.
 */
package com.drabevik.quavolia.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;

/**
 * 条目空布局
 */
public class EmptyDataHolder extends DataHolder {

    /**
     * -1 marks "no custom type" and makes getType fall back to the base class.
     */
    private int itemType = -1;

    public EmptyDataHolder(Object entity,int itemType) {
        super(entity);
        this.itemType = itemType;

    }

    @Override
    public View onCreateView(Context context, int position, Object data) {

        View empryView = LayoutInflater.from(context).inflate(R.layout.layout_empty_page, null);

        // Worked example for a 1080 × 1920 screen: 1080 * 7 / 16 = 472 in integer division, twice
        // that is 944, so h = 1920 - 944 = 976.
        int[] m = getDisplayMetricsWidth(context);

        int width = m[0];
        //屏幕高度减去两倍的 宽*7/16
        int h = m[1] - (width*7/16)*2;

        empryView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
        return empryView;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }

    /**
     * 获取当前屏幕的宽和高
     * @param context
     * @return
     */
    public int[] getDisplayMetricsWidth(Context context) {
        // context must be an Activity, or the cast throws ClassCastException.
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        // The smaller side is used as the width, so landscape sizes the same way as portrait.
        int min = Math.min(width, height);


        return new int[]{min, height};
    }

    @Override
    public int getType() {
        // A non-default itemType overrides the base class's type.
        return  itemType != -1 ? itemType : super.getType();
    }
}
