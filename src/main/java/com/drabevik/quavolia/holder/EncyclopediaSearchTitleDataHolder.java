/*
 * Renders a section title row in encyclopedia search results: the title comes from the row's
 * string data, and a divider line is shown or hidden by the holder's showLine flag on every bind.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;

public class EncyclopediaSearchTitleDataHolder extends DataHolder {
    /**
     * Defaults to true and is read on each bind, so a change takes effect the next time the row is
     * updated.
     */
    public boolean showLine = true;

    public EncyclopediaSearchTitleDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_encyclopedia_search_title, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        View line = view.findViewById(R.id.line);
        // The order fixes the indexes onUpdateView reads: 0 is the title and 1 is the line.
        ViewHolder holder = new ViewHolder(tvTitle,line);
        view.setTag(holder);
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] params = holder.getParams();
        TextView tvTitle = (TextView) params[0];
        View line = params[1];
        String title = (String) data;
        // Both branches set visibility, so a reused view never keeps the previous row's line
        // state.
        if (showLine) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }
        // An empty or null title leaves the view's current text unchanged.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

    }
}
