/*
 * Shows a full-screen popup that slides in from the bottom with consult options and an optional
 * apply option. The constructor stores the context and flag, then builds the window once. An
 * option tap reports its numeric type to the listener and then closes the window. Tapping the
 * backdrop layout or cancel closes it without reporting anything. Call setOnBottomSelectListner
 * before the user can tap an option, because the option handlers call the listener directly.
 */
package com.quavolia.bottommenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavolia.lib.R;

/**
 * 底部选择框
 */
public class BottomSelectWindow extends PopupWindow {

    private TextView tv_online_consult;
    private TextView tv_phone_consult;
    private TextView tv_cancel,tv_apply;
    private LinearLayout lyt_bottom_popwindow;
    private boolean showApply;
    private Context context;
    private OnBottomSelectListener mSelectedListner = null;

    /**
     * showApply decides whether the apply option (type 3) is offered; it is read once while the
     * window is built, so changing it means building a new window.
     */
    public BottomSelectWindow(Context context,boolean showApply) {
        this.context = context;
        this.showApply = showApply;
        initWindow();
    }

    /**
     * Acts as a toggle. When the window is hidden, it is shown at the bottom of the anchor view's
     * window with no offset. A second call while it is showing dismisses it instead.
     */
    public void showPopupWindow(View v) {
        if (!isShowing()) {
            showAtLocation(v, Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }
    }

    private void initWindow() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.bottomselectwindow, null);
        setContentView(contentView);

        tv_online_consult = (TextView) contentView.findViewById(R.id.tv_online_consult);
        tv_phone_consult = (TextView) contentView.findViewById(R.id.tv_phone_consult);
        tv_apply = (TextView) contentView.findViewById(R.id.tv_apply);
        tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        lyt_bottom_popwindow = (LinearLayout) contentView.findViewById(R.id.lyt_bottom_popwindow);

        // The window fills the whole screen so the translucent background dims everything behind
        // the menu.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable plus outside-touchable lets the back key and outside touches close the window.
        setFocusable(true);
        setOutsideTouchable(true);

        // This is an ARGB colour: black at alpha 0x66, which is 102 of 255, or about 40% opacity.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#66000000"));
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.drawerWindowAnims);
        // GONE, not INVISIBLE, so the apply row takes no space when hidden.
        if (showApply){
            tv_apply.setVisibility(View.VISIBLE);
        }else {
            tv_apply.setVisibility(View.GONE);
        }

        // Tapping the root layout around the options closes the window without calling the
        // listener.
        lyt_bottom_popwindow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_online_consult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while this window is still
                // showing.
                mSelectedListner.onSelect(1);//type:1立刻咨询  2电话咨询  3申请加入
                dismiss();
            }
        });
        tv_phone_consult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectedListner.onSelect(2);
                dismiss();
            }
        });
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedListner.onSelect(3);
                dismiss();
            }
        });
    }

    /**
     * Only delegates to PopupWindow.dismiss; all close paths in this class go through it.
     */
    public void dismiss() {
        super.dismiss();
    }

    public void setOnBottomSelectListner(OnBottomSelectListener l) {
        mSelectedListner = l;
    }

    /**
     * type 3 can only be reported when the window was built with showApply true.
     */
    public interface OnBottomSelectListener {
        void onSelect(int type);
    }
}
