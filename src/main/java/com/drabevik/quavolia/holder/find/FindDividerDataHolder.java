/*
 * Draws a divider row whose top line is shown or hidden by a Boolean data value; onCreateView
 * keeps the line in a ViewHolder tag and hands binding to onUpdateView.
 */
package com.drabevik.quavolia.holder.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;

public class FindDividerDataHolder extends DataHolder {

    public FindDividerDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.find_divider_item, null);
        View topView = view.findViewById(R.id.topLine);
        ViewHolder viewHolder = new ViewHolder(topView);

        view.setTag(viewHolder);
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        View[] childs = viewHolder.getParams();
        View topView = childs[0];

        // The unboxing cast requires data to be a non-null Boolean. false uses INVISIBLE rather
        // than GONE, so the line keeps its space and the divider's height is the same either way.
        boolean isShow = (Boolean) data;
        if (isShow) {
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.INVISIBLE);
        }

    }

}
