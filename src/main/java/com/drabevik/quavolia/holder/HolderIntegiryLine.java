/*
 * Produces a divider row from the holder_line layout; it binds no data, so all of its setup
 * happens once, when the view is created.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;

public class HolderIntegiryLine extends DataHolder {
    public boolean isPadding = false;
    public HolderIntegiryLine(Object data) {
        super(data);
    }

    public HolderIntegiryLine(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.holder_line, null);
        // isPadding is read only here, so it must be set before the view is created. It sets the
        // left and right padding to main_padding_left and keeps the layout's own top and bottom
        // padding.
        if (isPadding) {
            Resources r = context.getResources();
            int padding = r.getDimensionPixelSize(R.dimen.main_padding_left);
            item.setPadding(padding, item.getPaddingTop(), padding, item.getPaddingBottom());
        }
        return item;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }
}
