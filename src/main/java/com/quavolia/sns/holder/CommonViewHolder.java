/*
 * Base holder for chat list rows: it inflates the given layout against the parent without
 * attaching it, as RecyclerView expects, and leaves showing one item to bindData.
 */
package com.quavolia.sns.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * 聊天列表各种条目的基类：由布局res生成itemView，bindData显示一条数据
 */
public abstract class CommonViewHolder<T> extends RecyclerView.ViewHolder {

    public CommonViewHolder(Context context, ViewGroup root, int res) {
        super(LayoutInflater.from(context).inflate(res, root, false));
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public abstract void bindData(T t);
}
