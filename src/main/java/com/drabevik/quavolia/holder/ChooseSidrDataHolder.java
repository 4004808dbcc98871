/*
 * Shows a plain string in a one-line row. onCreateView inflates the layout, tags it with a
 * ViewHolder holding only the name text, and calls onUpdateView. onUpdateView writes the string
 * into that text on both first creation and reuse. getType reports the itemType passed to the
 * constructor.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;

public class ChooseSidrDataHolder extends DataHolder {


    /**
     * Returned by getType instead of the base type.
     */
    int itemType;

    public ChooseSidrDataHolder(Object entity, int itemType) {
        super(entity);

        this.itemType = itemType;



    }

    @Override
    public View onCreateView(Context context, int position, Object data) {

        View item = LayoutInflater.from(context).inflate(R.layout.holder_choose_sidr, null);
        TextView tv_name = (TextView) item.findViewById(R.id.tv_name);


        // Holds a single view, so onUpdateView reads only index 0.
        ViewHolder holder = new ViewHolder(tv_name);
        item.setTag(holder);

        onUpdateView(context, position, item, data);
        return item;



    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        // data must be a String, or the cast throws ClassCastException.
        String name = (String) data;
        ViewHolder holder = (ViewHolder) view.getTag();


        TextView tv_name = (TextView) holder.getParams()[0];

        tv_name.setText(name);

    }


    @Override
    public int getType() {
        return itemType;
    }


}
