/*
 * A drop-down popup that offers two sort orders as radio buttons. Checking one reports a sort key
 * and display name to the registered listener, then closes the window. The host opens and closes
 * it against an anchor view through showPopupWindow.
 */
package com.raldevan.quavolia.ui.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.drabevik.quavolia.R;

public class CourseSortTabWindow extends PopupWindow implements CompoundButton.OnCheckedChangeListener {

    private Context mContext;
    private RadioButton mLatestBtn,mPlayedMostBtn;

    /**
     * The latest order is sent as a null key and the most-played order as the key "view", so a
     * listener receives null for the latest order.
     */
    private static final String SORT_LATEST = null;
    private static final String SORT_PLAYED_MOST = "view";

    private OnSortSelectListener mOnSortSelectListener = null;

    public interface OnSortSelectListener {
        void onSortSelect(String sortKey, String sortName);
    }

    public CourseSortTabWindow(Context context) {
        super(context);

        mContext = context;
        initWindow();
    }

    private void initWindow() {
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.window_course_sort, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.drawerWindowAnim);

        mLatestBtn = (RadioButton) contentView.findViewById(R.id.course_sort_latest);
        mPlayedMostBtn = (RadioButton) contentView.findViewById(R.id.course_sort_played_most);

        // Both buttons share this class as their checked-change listener, which tells them apart
        // by reference identity.
        mLatestBtn.setOnCheckedChangeListener(this);
        mPlayedMostBtn.setOnCheckedChangeListener(this);

    }
    /**
     * The first call shows the popup, offset right by half the anchor's layout-param width
     * (integer division), and the next call dismisses it.
     */
    public void showPopupWindow(View button) {

        if (!this.isShowing()) {
            showAsDropDown(button, button.getLayoutParams().width / 2, 0);
        } else {
            /** 已显示时再次点击则隐藏该PopupWindow */
            dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the checked transition reports. An unchecked transition fires with isChecked false
        // and is ignored, so each new selection yields one callback, and a listener must be set
        // beforehand.
        if (isChecked) {
            if(buttonView == mLatestBtn) {
                mOnSortSelectListener.onSortSelect(SORT_LATEST,"最新发布");
            } else if (buttonView == mPlayedMostBtn) {
                mOnSortSelectListener.onSortSelect(SORT_PLAYED_MOST, "播放最多");
            }
            dismiss();
        }
    }

    public void setOnSortSelectListener(OnSortSelectListener listener) {
        mOnSortSelectListener = listener;
    }
}
