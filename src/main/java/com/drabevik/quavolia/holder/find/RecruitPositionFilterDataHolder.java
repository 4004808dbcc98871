/*
 * Builds the filter bar at the top of the job list. It shows the current city from a RecruitHome
 * and turns taps on its four regions into the codes 1 to 4, which go to an OnFilterListener.
 * onCreateView inflates the layout, stores the four regions in a FilterViewHolder as the view's
 * tag, then calls onUpdateView. onUpdateView reads the regions back by index, binds the city and
 * attaches the click handlers, so it needs a view that onCreateView produced.
 */
package com.drabevik.quavolia.holder.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.RecruitHome;

/**
 * 类说明 招聘 位置筛选数据
 */
public class RecruitPositionFilterDataHolder extends DataHolder {

    /**
     * Receives the filter codes; it may be null, in which case taps on the four regions are
     * silently ignored.
     */
    private OnFilterListener mOnFilterListener;

    /**
     * mData and mType go to DataHolder unchanged; the listener is kept for every click handler
     * created in onUpdateView.
     */
    public RecruitPositionFilterDataHolder(Object mData, int mType, OnFilterListener mOnFilterListener) {
        super(mData, mType);
        this.mOnFilterListener = mOnFilterListener;
    }

    @Override
    public View onCreateView(Context mContext, int position, Object data) {
        View baseView = LayoutInflater.from(mContext).inflate(R.layout.layout_recruit_position_filter, null);
        TextView tvAddress = (TextView) baseView.findViewById(R.id.tvAddress);

        View rlAddress = baseView.findViewById(R.id.rlAddress);
        View rlPosition = baseView.findViewById(R.id.rlPosition);
        View rlPositionDemand = baseView.findViewById(R.id.rlPositionDemand);
        View rlCompanyDemand = baseView.findViewById(R.id.rlCompanyDemand);

        // The order here fixes the indices onUpdateView reads: 0 address, 1 position, 2 position
        // demand, 3 company demand.
        FilterViewHolder holder = new FilterViewHolder(rlAddress, rlPosition, rlPositionDemand, rlCompanyDemand);
        baseView.setTag(holder);
        // The tag must be set before this call, because onUpdateView reads the holder from it.
        onUpdateView(mContext, position, baseView, data);
        return baseView;
    }

    @Override
    public void onUpdateView(final Context mContext, int position, View view, Object data) {

        // Throws ClassCastException or NullPointerException if the view was not produced by
        // onCreateView, since the tag must be a FilterViewHolder.
        FilterViewHolder holder = (FilterViewHolder) view.getTag();
        View[] views = holder.getParams();
        View rlAddress = views[0];
        View rlPosition = views[1];
        View rlPositionDemand = views[2];
        View rlCompanyDemand = views[3];


        // The city label is not kept in the holder, so it is looked up again on every bind; data
        // must be a RecruitHome.
        TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        final RecruitHome mRecruitHome = (RecruitHome) data;
        tvAddress.setText(mRecruitHome.city);
        // Handlers are replaced on every bind, so a reused view never reports for a stale row; the
        // codes are 1 address, 2 position, 3 position demand, 4 company demand.
        rlAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFilterListener != null) {
                    mOnFilterListener.onFilterListener(1);
                }
            }
        });

        rlPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFilterListener != null) {
                    mOnFilterListener.onFilterListener(2);
                }
            }
        });

        rlPositionDemand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFilterListener != null) {
                    mOnFilterListener.onFilterListener(3);
                }
            }
        });

        rlCompanyDemand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFilterListener != null) {
                    mOnFilterListener.onFilterListener(4);
                }
            }
        });
    }

    /**
     * Holds the four clickable regions as varargs in mParams, which getParams returns in the order
     * they were passed.
     */
    public class FilterViewHolder extends ViewHolder {

        public FilterViewHolder(View... params) {
            mParams = params;
        }
    }

    /**
     * Callback for the filter bar; the int argument is one of the codes 1 to 4 set in
     * onUpdateView.
     */
    public interface OnFilterListener {
        void onFilterListener(int filter);
    }
}
