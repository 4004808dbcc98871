/*
 * Sort popup with two options. Tapping either closes the window, makes the tapped label the
 * highlighted one and the other the plain one, then passes that option's sort value and label to
 * the listener. The label colors persist on this instance, so the last choice stays highlighted
 * the next time the window is shown, and the v_dismiss area closes it without a choice.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabevik.quavolia.R;

/**
 * 课程-排序方式选择弹窗
 */
public class CourseSortTabWindow extends PopupWindow {

    public static interface OnSortSelectListener {
        void onSortSelect(String sortValue, String sortLabel);
    }

    private Context mContext;
    /**
     * The two values handed to onSortSelect; the listener gets one of these together with its
     * matching label.
     */
    private static final String SORT_LATEST = "";
    private static final String SORT_PLAYED_MOST = "view";
    private OnSortSelectListener mOnSortSelectListener = null;

    public CourseSortTabWindow(Context context) {
        super(context);
        mContext = context;
        initWindow();
    }

    private void initWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.window_course_sort, null);
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);

        this.setAnimationStyle(R.style.drawerWindowAnim);

        // Both labels are final so that each click handler can recolor the other one.
        final TextView tvLatest = (TextView) contentView.findViewById(R.id.tvLatest);
        final TextView tvHot = (TextView) contentView.findViewById(R.id.tvHot);
        tvLatest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs first; the color swap and callback still happen afterward in this
                // same click.
                dismiss();
                Resources res = mContext.getResources();
                tvLatest.setTextColor(res.getColor(R.color.org_content_tab_text_color_sel));
                tvHot.setTextColor(res.getColor(R.color.a_tab_color1));
                // mOnSortSelectListener must be set before either option is tapped.
                mOnSortSelectListener.onSortSelect(SORT_LATEST, "最新发布");
            }
        });
        tvHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Resources res = mContext.getResources();
                tvLatest.setTextColor(res.getColor(R.color.a_tab_color1));
                tvHot.setTextColor(res.getColor(R.color.org_content_tab_text_color_sel));
                mOnSortSelectListener.onSortSelect(SORT_PLAYED_MOST, "播放最多");
            }
        });

        contentView.findViewById(R.id.v_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseSortTabWindow.this.dismiss();
            }
        });
    }

    public void showPopupWindow(View parent) {
        // Toggles the window: it is shown below parent, shifted right by half the parent's layout
        // width, or closed if it is already showing.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }

    public void setOnSortSelectListener(OnSortSelectListener listener) {
        mOnSortSelectListener = listener;
    }

}
