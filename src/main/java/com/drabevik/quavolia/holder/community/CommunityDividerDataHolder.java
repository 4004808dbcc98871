/*
 * Draws a spacer row whose only variable part is a top line. That line is hidden or shown by the
 * Boolean stored as the holder's data. onCreateView caches the line and calls onUpdateView to
 * apply the flag.
 */
package com.drabevik.quavolia.holder.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;

public class CommunityDividerDataHolder extends DataHolder {

    /**
     * Holds a copy of the item type passed to the constructor. Nothing in this class reads it
     * back.
     */
    private int mItemType = -1;

    /**
     * Without an explicit type, the divider is registered with item type 1.
     */
    public  CommunityDividerDataHolder(boolean isHideTopLine){
        this(isHideTopLine, 1);
    }

    public CommunityDividerDataHolder(boolean isHideTopLine, int itemType) {
        super(isHideTopLine, itemType);
        mItemType = itemType;
    }

    @Override
    public View onCreateView(Context context, int position, Object object) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_community_divider_item, null);
        View topLine = layout.findViewById(R.id.topLine);

        ViewHolder viewHolder = new ViewHolder(topLine);
        layout.setTag(viewHolder);

        onUpdateView(context, position, layout, object);
        return layout;
    }

    @Override
    public void onUpdateView(Context context, int position, View layout, Object object) {
        ViewHolder viewHolder = (ViewHolder) layout.getTag();
        View[] params = viewHolder.getParams();
        View topLine = params[0];
        // Hiding uses INVISIBLE rather than GONE, so the row height stays the same either way.
        boolean isHideTopLine = (boolean) object;
        if (isHideTopLine){
            topLine.setVisibility(View.INVISIBLE);
        }else {
            topLine.setVisibility(View.VISIBLE);
        }
    }
}
