package com.quavolia.hirecycleview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用适配器：每一行是一个DataHolder，由它创建和更新自己的视图。
 * 增删行之后会自动刷新列表
 */
public class GenericAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Number of view types the list keeps recycled views for; holder types 0..count-1 are
     * recycled, other types always get a new view.
     */
    private int mViewTypeCount;

    private List<DataHolder> mHolders = new ArrayList<DataHolder>();

    public GenericAdapter(Context context) {
        this(context, 1);
    }

    public GenericAdapter(Context context, int viewTypeCount) {
        mContext = context;
        mViewTypeCount = viewTypeCount < 1 ? 1 : viewTypeCount;
    }

    public Context getContext() {
        return mContext;
    }

    public void addDataHolder(DataHolder holder) {
        mHolders.add(holder);
        notifyDataSetChanged();
    }

    public void addDataHolder(int location, DataHolder holder) {
        mHolders.add(location, holder);
        notifyDataSetChanged();
    }

    public void addDataHolders(List<? extends DataHolder> holders) {
        mHolders.addAll(holders);
        notifyDataSetChanged();
    }

    public void addDataHolders(int location, List<? extends DataHolder> holders) {
        mHolders.addAll(location, holders);
        notifyDataSetChanged();
    }

    public void removeDataHolder(DataHolder holder) {
        mHolders.remove(holder);
        notifyDataSetChanged();
    }

    public void removeDataHolder(int location) {
        mHolders.remove(location);
        notifyDataSetChanged();
    }

    /**
     * Removes the rows from location to the end.
     */
    public void removeDataHolders(int location) {
        removeDataHolders(location, mHolders.size() - 1);
    }

    /**
     * Removes the rows from start to end, both included; end is cut to the last row and nothing
     * happens when start is past end.
     */
    public void removeDataHolders(int start, int end) {
        if (end > mHolders.size() - 1) {
            end = mHolders.size() - 1;
        }
        if (start < 0 || start > end) {
            return;
        }
        mHolders.subList(start, end + 1).clear();
        notifyDataSetChanged();
    }

    public void clearDataHolders() {
        mHolders.clear();
        notifyDataSetChanged();
    }

    public DataHolder queryDataHolder(int location) {
        return mHolders.get(location);
    }

    /**
     * Index of holder, or -1.
     */
    public int queryDataHolder(DataHolder holder) {
        return mHolders.indexOf(holder);
    }

    /**
     * Number of holders.
     */
    public int getRealCount() {
        return mHolders.size();
    }

    @Override
    public int getCount() {
        return mHolders.size();
    }

    @Override
    public Object getItem(int position) {
        return mHolders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        int type = mHolders.get(position).getType();
        if (type < 0 || type >= mViewTypeCount) {
            // 类型超出范围的行不参与复用
            return IGNORE_ITEM_VIEW_TYPE;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder holder = mHolders.get(position);
        if (convertView == null) {
            return holder.onCreateView(mContext, position, holder.getData());
        }
        // The list only hands back a view of this row's type.
        holder.onUpdateView(mContext, position, convertView, holder.getData());
        return convertView;
    }
}
