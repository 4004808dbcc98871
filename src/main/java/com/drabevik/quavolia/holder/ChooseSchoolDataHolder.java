/*
 * Shows one school in a selectable list row, built like the province row. onCreateView inflates
 * the layout, caches the name text and two marker views as the view's tag, and hands off to
 * onUpdateView. onUpdateView rebinds created or reused views from that tag. The public isChoice
 * flag picks the highlighted look. The constructor's itemType is reported by getType.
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
import com.quavolia.model.entity.School;
import com.drabevik.quavolia.R;

public class ChooseSchoolDataHolder extends DataHolder {


    /**
     * Returned by getType in place of the base class's type, so rows built with different values
     * count as different types.
     */
    int itemType;
    public boolean isChoice;

    public ChooseSchoolDataHolder(Object entity, int itemType) {
        super(entity);

        this.itemType = itemType;

    }

    @Override
    public View onCreateView(Context context, int position, Object data) {

        View item = LayoutInflater.from(context).inflate(R.layout.holder_choose_school, null);
        TextView tv_name = (TextView) item.findViewById(R.id.tv_name);

        View view_one = item.findViewById(R.id.view_one);
        View view_two = item.findViewById(R.id.view_two);

        // The order tv_name, view_one, view_two must match indexes 0, 1 and 2 used in
        // onUpdateView.
        ViewHolder holder = new ViewHolder(tv_name,view_one,view_two);
        item.setTag(holder);

        onUpdateView(context, position, item, data);
        return item;



    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        // data must be a School, or the cast throws ClassCastException.
        School school = (School) data;
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();

        TextView tv_name = (TextView) views[0];
        View view_one =views[1];
        View view_two =views[2];

        // An empty school name clears the previous text on a reused view.
        if (!TextUtils.isEmpty(school.getSchool_name())) {
            tv_name.setText(school.getSchool_name());
        } else {
            tv_name.setText("");
        }

        // Both states are written in full so a recycled row never keeps the previous highlight.
        // INVISIBLE keeps the markers' space.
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


    /**
     * Overrides the base type with the value given at construction.
     */
    @Override
    public int getType() {
        return itemType;
    }


}
