/*
 * Shows one province in a selectable list row. onCreateView inflates the row, stores its name text
 * and two marker views in a ViewHolder set as the view's tag, and then calls onUpdateView to fill
 * it. onUpdateView is also the rebind path for a reused view, so it reads the views back from the
 * tag in the same order they were stored. The public isChoice flag, set from outside, decides
 * whether the row is drawn highlighted.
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
import com.quavolia.model.entity.Province;
import com.drabevik.quavolia.R;

public class ChooseCityDataHolder extends DataHolder {


    /**
     * Read on every bind, so a change shows only after onUpdateView runs again for this row.
     */
    public boolean isChoice;

    public ChooseCityDataHolder(Object entity) {
        super(entity);

    }

    @Override
    public View onCreateView(Context context, int position, Object data) {

        View item = LayoutInflater.from(context).inflate(R.layout.holder_choose_city, null);
        TextView tv_name = (TextView) item.findViewById(R.id.tv_name);

        View view_one = item.findViewById(R.id.view_one);
        View view_two = item.findViewById(R.id.view_two);

        // The order tv_name, view_one, view_two must match indexes 0, 1 and 2 read back in
        // onUpdateView.
        ViewHolder holder = new ViewHolder(tv_name,view_one,view_two);
        item.setTag(holder);

        onUpdateView(context, position, item, data);
        return item;



    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        // data must be a Province, or the cast throws ClassCastException.
        Province province = (Province) data;
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();

        TextView tv_name = (TextView) views[0];
        View view_one =views[1];
        View view_two =views[2];

        // An empty name clears whatever text the reused view already shows.
        if (!TextUtils.isEmpty(province.getProvince_name())) {
            tv_name.setText(province.getProvince_name());
        } else {
            tv_name.setText("");
        }

        // Both branches set visibility and background, so a reused view never keeps the other
        // state. INVISIBLE rather than GONE keeps the markers' space, so the row does not change
        // size when selected.
        if (isChoice) {
            view_one.setVisibility(View.VISIBLE);
            view_two.setVisibility(View.VISIBLE);
            tv_name.setBackgroundColor(Color.parseColor("#f2f2f2"));
        } else {
            view_one.setVisibility(View.INVISIBLE);
            view_two.setVisibility(View.INVISIBLE);
            tv_name.setBackgroundColor(Color.parseColor("#ffffff"));

        }

    }


}
