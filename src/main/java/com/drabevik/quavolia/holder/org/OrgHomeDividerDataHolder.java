/*
 * Produces a blank spacer view with full width and a height taken from the find_divider_height
 * dimension. It has no data to bind, so onUpdateView is empty.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;

public class OrgHomeDividerDataHolder extends DataHolder {


    public OrgHomeDividerDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = new View(context);
        int height = context.getResources().getDimensionPixelSize(R.dimen.find_divider_height);

        // The height is in pixels, rounded to a whole number by getDimensionPixelSize.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }

}
