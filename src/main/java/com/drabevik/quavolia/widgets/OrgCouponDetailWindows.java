/*
 * A full-screen popup listing the given course tags in a ListView over a dimmed background,
 * anchored to the bottom of a parent view. showPopupWindow toggles it, and tapping tvDiscuss
 * closes it.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavolia.model.entity.response.OrgCourseTag;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.OrgCouponTagDetailAdapter;

import java.util.ArrayList;

public class OrgCouponDetailWindows extends PopupWindow {
    private Context context;
    private ListView listView;
    private OrgCouponTagDetailAdapter mAdapter;
    private TextView tvDiscuss;
    private ArrayList<OrgCourseTag> orgCourseTags;

    public OrgCouponDetailWindows(Context context, ArrayList<OrgCourseTag> orgCourseTags) {
        super(context);
        this.context = context;
        this.orgCourseTags = orgCourseTags;
        initWindow();
    }

    private void initWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_org_coupon_detail, null);
        setContentView(view);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // An ARGB colour with alpha 0x66 over black, so the screen behind shows through darkened.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#66000000"));
        setBackgroundDrawable(dw);
        listView=(ListView) view.findViewById(R.id.listView);
        tvDiscuss=(TextView)view.findViewById(R.id.tvDiscuss);
        mAdapter = new OrgCouponTagDetailAdapter(context, orgCourseTags);
        listView.setAdapter(mAdapter);
        tvDiscuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrgCouponDetailWindows.this.dismiss();
            }
        });

    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Gravity.BOTTOM with zero offsets places the popup at the bottom of the parent's
            // window; a call while it is already showing dismisses it instead.
            showAtLocation(parent,Gravity.BOTTOM,0,0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
