/*
 * Shows a row of course tag chips in a FlowLayout, with an icon that opens a popup built from the
 * same tag list. The data is the tag list. onUpdateView clears the old chips, adds one inflated
 * chip for each tag with a non-empty value, and hides the row when the list is null or empty.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.response.OrgCourseTag;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.widgets.FlowLayout;
import com.drabevik.quavolia.widgets.OrgCouponDetailWindows;

import java.util.ArrayList;

public class OrgCourseTagHolder extends DataHolder {

    public OrgCourseTagHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_org_course_tag, null);
        ImageView ivCourseTag = (ImageView) view.findViewById(R.id.ivCourseTag);
        FlowLayout flAdvantage = (FlowLayout) view.findViewById(R.id.flAdvantage);
        RelativeLayout rl_view = (RelativeLayout) view.findViewById(R.id.rl_view);

        // The icon, chip container and row are held so onUpdateView refreshes them on every bind.
        ViewHolder viewHolder = new ViewHolder(ivCourseTag, flAdvantage, rl_view);
        view.setTag(viewHolder);
        // Wires the icon's popup click and builds the chips.
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        final ImageView ivCourseTag = (ImageView) viewHolder.getParams()[0];
        FlowLayout flAdvantage = (FlowLayout) viewHolder.getParams()[1];
        RelativeLayout rl_view = (RelativeLayout) viewHolder.getParams()[2];

        // Unchecked cast: the data must be an ArrayList of OrgCourseTag, or null.
        final ArrayList<OrgCourseTag> orgCourseTags = (ArrayList<OrgCourseTag>) data;
        // Clearing first keeps a rebind from stacking new chips on top of the old ones.
        flAdvantage.removeAllViews();
        if (orgCourseTags != null && !orgCourseTags.isEmpty()) {
            rl_view.setVisibility(View.VISIBLE);
            for (int i = 0; i < orgCourseTags.size(); i++) {
                OrgCourseTag tag = orgCourseTags.get(i);
                // Inflating with the parent but without attaching gives the chip the FlowLayout's
                // layout params. The chip is added only if its tag has text, so values "A", "" and
                // "B" give 2 chips.
                TextView tvTag = (TextView) LayoutInflater.from(context).inflate(R.layout.view_course_tag_item, flAdvantage, false);
                if (!TextUtils.isEmpty(tag.value)) {
                    tvTag.setText(tag.value);
                    flAdvantage.addView(tvTag);
                }
            }
        } else {
            rl_view.setVisibility(View.GONE);
        }
        // The listener is set again on each bind, so the popup always uses the current list.
        ivCourseTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrgCouponDetailWindows orgCouponDtailWindows = new OrgCouponDetailWindows(context, orgCourseTags);
                // The popup is anchored to the icon that was tapped.
                orgCouponDtailWindows.showPopupWindow(ivCourseTag);
            }
        });
    }
}
