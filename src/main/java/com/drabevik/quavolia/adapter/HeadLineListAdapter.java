/*
 * Shows headline items as rows with a type label and a title. It reads from the list given at
 * construction, which is kept by reference, so the caller's changes appear after a refresh.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.network.entity.HeadLineItem;

import java.util.List;

public class HeadLineListAdapter extends BaseAdapter {

    private List<HeadLineItem> list;
    private Context context;

    public HeadLineListAdapter(Context context, List<HeadLineItem> headlineitem) {
        this.context = context;
        this.list = headlineitem;

    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(
                    R.layout.item_headline_list, null, false);
            holder = new ViewHolder();
            holder.typeTextView = (TextView) v.findViewById(R.id.headline_type);
            holder.titleTextView = (TextView) v.findViewById(R.id.headline_title);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // A null entry leaves both texts unset, so a recycled row keeps whatever it showed before.
        final HeadLineItem head = list.get(pos);
        if (head != null) {
            holder.typeTextView.setText(head.getType());
            holder.titleTextView.setText(head.getTitle());
        }



        return v;
    }

    /**
     * Holds the two text views and is stored as the row's tag, so each recycled view skips the
     * lookups.
     */
    private static class ViewHolder {
        private TextView titleTextView;
        private TextView typeTextView;
    }
}
