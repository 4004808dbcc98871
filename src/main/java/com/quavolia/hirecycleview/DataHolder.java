package com.quavolia.hirecycleview;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 列表中的一行：持有这一行的数据，负责创建和更新这一行的视图
 */
public abstract class DataHolder {

    private Object mData;

    /**
     * Decides which recycled views this row may reuse; see GenericAdapter.getItemViewType.
     */
    private int mType;

    public DataHolder(Object data) {
        this(data, 0);
    }

    public DataHolder(Object data, int type) {
        mData = data;
        mType = type;
    }

    /**
     * Type 0. The options are accepted for the image holders' constructors; the holders load their
     * pictures themselves.
     */
    public DataHolder(Object data, DisplayImageOptions... options) {
        this(data, 0);
    }

    /**
     * Builds the row view for data. The view is new, so it must be filled here as well.
     */
    public abstract View onCreateView(Context context, int position, Object data);

    /**
     * Fills a recycled view of the same type, made earlier by onCreateView, with data.
     */
    public abstract void onUpdateView(Context context, int position, View view, Object data);

    public int getType() {
        return mType;
    }

    public Object getData() {
        return mData;
    }
}
