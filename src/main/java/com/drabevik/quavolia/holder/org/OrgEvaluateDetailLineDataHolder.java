/*
 * Creates a blank spacer row: a plain View that fills the list width and is 20 dp tall, converted
 * to pixels with UiUtil.dip2px. It has no content to bind, so onUpdateView does nothing.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.utils.UiUtil;

public class OrgEvaluateDetailLineDataHolder extends DataHolder {
    public OrgEvaluateDetailLineDataHolder(Object data, int type) {
        super(data, type);
    }


    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = new View(context);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UiUtil.dip2px(context,20));
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }
}
