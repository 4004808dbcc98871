/*
 * Renders a two-tab bar row, with tabs "1" and "3", inside the recycler and reports tab switches
 * to an OnTabClickListener. The public type field holds the selected tab and is shared by the
 * click handlers and initTab. initTab draws the selected tab with a visible underline and black
 * text, and the other with a hidden underline and a_tab_color1 text. The six tab views are stored
 * in a ViewHolder tag in onCreateView and read back by index in onUpdateView, so both must keep
 * the same order.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;

public class PersonalTabDataHolder extends DataHolder {
    public String type;
    private OnTabClickListener mListener;
    public PersonalTabDataHolder(OnTabClickListener l) {
        // The row is created with a null item, and tab state lives in type instead. type starts
        // null, so until it is set to "1" or "3" the layout's own colors and underlines stay.
        super(null);
        mListener = l;
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_personal_page_tab_item, null);
        View rlTabOne = view.findViewById(R.id.rlTabOne);
        TextView tvTabOne = (TextView) view.findViewById(R.id.tvTabOne);
        ImageView ivLineOne = (ImageView) view.findViewById(R.id.ivLineOne);
        View rlTabThird = view.findViewById(R.id.rlTabThree);
        TextView tvTabThird = (TextView) view.findViewById(R.id.tvTabThree);
        ImageView ivLineThird = (ImageView) view.findViewById(R.id.ivLineThree);
        // Order matters here: indexes 0 to 5 in onUpdateView and initTab assume getParams returns
        // the views in exactly this sequence.
        ViewHolder tabHolder = new ViewHolder(rlTabOne,tvTabOne,ivLineOne,rlTabThird,tvTabThird,ivLineThird);
        view.setTag(tabHolder);
        int h = context.getResources().getDimensionPixelSize(R.dimen.layout_personal_page_tab_item_height);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,h);
        view.setLayoutParams(params);
        // Binds immediately, so a new row already has its click handlers and tab styling.
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        final Resources res = context.getResources();
        final ViewHolder holder = (ViewHolder) view.getTag();
        final View[] views = holder.getParams();
        final View rlTabOne = views[0];
        final TextView tvTabOne = (TextView) views[1];
        final ImageView ivLineOne = (ImageView) views[2];
        final View rlTabThird = views[3];
        final TextView tvTabThird = (TextView) views[4];
        final ImageView ivLineThird = (ImageView) views[5];
        initTab(type,views,res);
        rlTabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the already selected tab does nothing. The listener fires only on a
                // real change, receiving the new type and the holder's six views.
                if (!"1".equals(type)){
                    type = "1";
                    initTab(type,views,res);
                    mListener.onTabClick(type,holder.getParams());
                }
            }
        });
        rlTabThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!"3".equals(type)){
                    type = "3";
                    initTab(type,views,res);
                    mListener.onTabClick(type,holder.getParams());
                }
            }
        });
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Any type other than "1" or "3", including null, leaves every view unchanged.
     */
    private void initTab(String type,View[] views,Resources res){
        final View rlTabOne = views[0];
        final TextView tvTabOne = (TextView) views[1];
        final ImageView ivLineOne = (ImageView) views[2];
        final View rlTabThird = views[3];
        final TextView tvTabThird = (TextView) views[4];
        final ImageView ivLineThird = (ImageView) views[5];
        if ("1".equals(type)){
            ivLineOne.setVisibility(View.VISIBLE);
            ivLineThird.setVisibility(View.INVISIBLE);
            tvTabOne.setTextColor(res.getColor(R.color.black));
            tvTabThird.setTextColor(res.getColor(R.color.a_tab_color1));
        }else if ("3".equals(type)){
            ivLineOne.setVisibility(View.INVISIBLE);
            ivLineThird.setVisibility(View.VISIBLE);
            tvTabOne.setTextColor(res.getColor(R.color.a_tab_color1));
            tvTabThird.setTextColor(res.getColor(R.color.black));
        }
    }

    /**
     * Called after the bar has been restyled, with the new type ("1" or "3") and the six tab views
     * in holder order.
     */
    public interface OnTabClickListener{
        void onTabClick(String type, View[] views);
    }
}
