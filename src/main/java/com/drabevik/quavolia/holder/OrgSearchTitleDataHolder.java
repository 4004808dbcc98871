/*
 * Shows a section title in the search list as one line of text taken from the bound data.
 * onCreateView inflates the row, keeps its text view in a ViewHolder tag and fills it through
 * onUpdateView, which recycled rows also use.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;

public class OrgSearchTitleDataHolder extends DataHolder {
    public OrgSearchTitleDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(Context context,int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_org_search_title, null);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        ViewHolder holder = new ViewHolder(tvName);
        view.setTag(holder);
        onUpdateView(context,position,view,data);
        return view;
    }

    @Override
    public void onUpdateView(Context context,int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        TextView tvName = (TextView) holder.getParams()[0];
        // data must be a String or the cast fails.
        String name = (String) data;
        tvName.setText(name);
    }
}
