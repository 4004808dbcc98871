/*
 * Shows one line of text as an empty-state row at a fixed height. The data must be the String to
 * display.
 */
package com.drabevik.quavolia.holder.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;

public class CompanyEmptyDataHolder extends DataHolder {

    public CompanyEmptyDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_company_empty, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        int h = context.getResources().getDimensionPixelSize(R.dimen.layout_main_empty_height);
        // The view is inflated without a parent, so the list layout params are set here: full
        // width, with the height taken from layout_main_empty_height.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,h));
        ViewHolder holder = new ViewHolder(tvContent);
        view.setTag(holder);
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        TextView tvContent = (TextView) holder.getParams()[0];

        // A non-String data object would throw ClassCastException here.
        String content = (String) data;
        tvContent.setText(content);
    }

}
