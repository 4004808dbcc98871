/*
 * Builds a row holding a HiTabIndicator of hot city names taken from a MainEntity and forwards the
 * tapped city to an OnTabClickListener. onCreateView fills the indicator once. onUpdateView only
 * refreshes the stored indicator reference, which getHiTabIndicator hands out.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.model.entity.HotCityItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.MainEntity;
import com.drabevik.quavolia.widgets.HiTabIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainCityTabDataHolder extends DataHolder {

    /**
     * Points at the indicator of the last view this holder created or updated.
     */
    private HiTabIndicator hiTabIndicator;

    private OnTabClickListener mListener;

    public MainCityTabDataHolder(Object data, int type, OnTabClickListener listener) {
        super(data, type);

        // The listener is not null-checked, so with a null listener a tab tap throws
        // NullPointerException in onItemClick.
        mListener = listener;
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        MainEntity mainEntity = (MainEntity) data;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_main_city_tab, null);
        hiTabIndicator = (HiTabIndicator) view.findViewById(R.id.hiTab);

        List<String> mDataList = new ArrayList<String>();
        // hotCityItems must be non-null. Each item's getValue() becomes one tab label, in list
        // order.
        for (HotCityItem cityItem : mainEntity.hotCityItems) {
            mDataList.add(cityItem.getValue());
        }
        hiTabIndicator.setAdapter(mDataList, mainEntity.currentLocation);
        hiTabIndicator.setOnTabItemClickListener(new HiTabIndicator.OnTabItemClickListener() {
            @Override
            public void onItemClick(String city) {
                mListener.onTabClick(city);
            }
        });

        // Inflating with a null parent leaves the row without list layout params, so full-width
        // params with this dimension height are set explicitly.
        int h = context.getResources().getDimensionPixelSize(R.dimen.layout_main_city_tab_height);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));

        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        // Data is not re-applied here, so a reused row keeps the tabs built at creation.
        hiTabIndicator = (HiTabIndicator) view.findViewById(R.id.hiTab);
    }

    public HiTabIndicator getHiTabIndicator() {
        return hiTabIndicator;
    }

    public interface OnTabClickListener {
        public void onTabClick(String city);
    }
}
