/*
 * Renders one selectable encyclopedia tag: the Encyclopedia's name is shown, and the isChoice flag
 * picks between two text colors and two background colors. The view is inflated once, its TextView
 * is cached in a ViewHolder, and each bind restyles it.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.Encyclopedia;

public class EncyclopediaTagDataHolder extends DataHolder {
    /**
     * Defaults to false; the caller sets it and rebinds the row to switch styles.
     */
    public boolean isChoice;

    /**
     * Uses the one-argument super constructor, so no view type is passed.
     */
    public EncyclopediaTagDataHolder(Object data) {
        super(data);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_encyclopedia_tag, null);
        TextView tvTag = (TextView) view.findViewById(R.id.tvTag);
        ViewHolder holder = new ViewHolder(tvTag);
        view.setTag(holder);
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        ViewHolder vh = (ViewHolder) view.getTag();
        TextView tvTag = (TextView) vh.getParams()[0];
        // The data must be a non-null Encyclopedia, since its name is read directly.
        Encyclopedia encyclopedia = (Encyclopedia) data;
        // An empty name clears whatever text the view already shows.
        if (!TextUtils.isEmpty(encyclopedia.name)) {
            tvTag.setText(encyclopedia.name);
        } else {
            tvTag.setText("");
        }
        // Both branches set the text color and the background, so a reused view never carries the
        // other state's styling.
        if(isChoice){
            tvTag.setTextColor(Color.parseColor("#212121"));
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        else{
            tvTag.setTextColor(Color.parseColor("#808080"));
            view.setBackgroundColor(context.getResources().getColor(R.color.org_country_university_item_bg_nor));
        }
    }
}
