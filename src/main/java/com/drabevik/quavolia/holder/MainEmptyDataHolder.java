/*
 * Supplies an empty-state row for the home list with a fixed height taken from dimension
 * resources; the data only chooses which height is used.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;

public class MainEmptyDataHolder extends DataHolder {
    
    public MainEmptyDataHolder(Object data, int type) {
        super(data, type);
    }
    
    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_main_empty, null);
        int h = context.getResources().getDimensionPixelSize(R.dimen.layout_main_empty_height);
        // The height defaults to the main empty height. Only the exact string "Recruit" switches
        // to the recruit-position height; null, a non-string or any other text keeps the default.
        if (data instanceof String) {
        	String str = (String) data;
        	if ("Recruit".equals(str)) {
        		h = context.getResources().getDimensionPixelSize(R.dimen.layout_recruit_position_empty_height);
        	}
        }
        // List-style layout params make the row span the full width and stand exactly h pixels
        // tall.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
        return view;
    }
    
    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        
    }
    
}
