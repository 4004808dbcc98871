/*
 * Stand-in for baoyz ActionSheet (com.baoyz.actionsheet, 1.1.x), which no registry serves.
 * Like the library it is a support Fragment that lays a dimmed background and a bottom panel of
 * buttons over the activity's decor view: the other buttons answer onOtherButtonClick(index),
 * the cancel button, the background (when cancelable on touch outside) and Back dismiss it, and
 * every dismissal ends in onDismiss(sheet, isCancel). The views are built in code, with no
 * resources.
 */
package com.baoyz.actionsheet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ActionSheet extends Fragment implements View.OnClickListener {

    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
    private static final int CANCEL_BUTTON_ID = 100;
    private static final int BG_VIEW_ID = 10;

    private boolean mDismissed = true;
    private ActionSheetListener mListener;
    private FragmentManager mFragmentManager;
    private View mView;
    private ViewGroup mGroup;
    private boolean isCancel = true;

    public void show(FragmentManager manager, String tag) {
        if (!mDismissed) {
            return;
        }
        mDismissed = false;
        mFragmentManager = manager;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    public void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        FragmentManager manager = getFragmentManager() != null ? getFragmentManager() : mFragmentManager;
        if (manager == null) {
            return;
        }
        manager.popBackStack();
        manager.beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * The sheet is laid over the decor view at once, with no animation, and the soft keyboard is
     * left as it is. The library hides the keyboard first, then fades the dimmed background in and
     * slides the panel up from the bottom.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = createView();
        mGroup = (ViewGroup) getActivity().getWindow().getDecorView();
        mGroup.addView(mView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The sheet's view is removed at once, and onDismiss follows in this same call. The library
     * first plays a fade-out of the background and a slide-down of the panel, and removes the view
     * only after a delay.
     */
    @Override
    public void onDestroyView() {
        if (mGroup != null && mView != null) {
            mGroup.removeView(mView);
        }
        super.onDestroyView();
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
    }

    private View createView() {
        Context context = getActivity();
        FrameLayout parent = new FrameLayout(context);
        parent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        View bg = new View(context);
        bg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        bg.setBackgroundColor(Color.argb(136, 0, 0, 0));
        bg.setId(BG_VIEW_ID);
        bg.setOnClickListener(this);
        parent.addView(bg);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.rgb(240, 240, 240));
        int padding = dp(10);
        panel.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.BOTTOM;
        panel.setLayoutParams(panelParams);

        String[] titles = getOtherButtonTitles();
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                Button bt = createButton(context, titles[i], Color.rgb(0, 122, 255));
                bt.setId(CANCEL_BUTTON_ID + i + 1);
                panel.addView(bt);
            }
        }
        String cancelTitle = getCancelButtonTitle();
        Button cancel = createButton(context, cancelTitle == null ? "取消" : cancelTitle, Color.rgb(255, 59, 48));
        cancel.setId(CANCEL_BUTTON_ID);
        LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) cancel.getLayoutParams();
        cancelParams.topMargin = dp(10);
        panel.addView(cancel);

        parent.addView(panel);
        return parent;
    }

    private Button createButton(Context context, String title, int textColor) {
        Button bt = new Button(context);
        bt.setText(title);
        bt.setTextColor(textColor);
        bt.setBackgroundColor(Color.WHITE);
        bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        bt.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(1);
        bt.setLayoutParams(params);
        return bt;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private String getCancelButtonTitle() {
        return getArguments() == null ? null : getArguments().getString(ARG_CANCEL_BUTTON_TITLE);
    }

    private String[] getOtherButtonTitles() {
        return getArguments() == null ? null : getArguments().getStringArray(ARG_OTHER_BUTTON_TITLES);
    }

    private boolean getCancelableOnTouchOutside() {
        return getArguments() != null && getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE);
    }

    public void setActionSheetListener(ActionSheetListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == BG_VIEW_ID && !getCancelableOnTouchOutside()) {
            return;
        }
        dismiss();
        if (v.getId() != CANCEL_BUTTON_ID && v.getId() != BG_VIEW_ID) {
            isCancel = false;
            if (mListener != null) {
                mListener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
            }
        }
    }

    public static ActionSheetBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ActionSheetBuilder(context, fragmentManager);
    }

    public static class ActionSheetBuilder {

        private Context mContext;
        private FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        private String mTag = "actionSheet";
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        public ActionSheetBuilder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public ActionSheetBuilder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public ActionSheetBuilder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public ActionSheetBuilder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public ActionSheetBuilder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            Bundle bundle = new Bundle();
            bundle.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
            bundle.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
            bundle.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(mContext,
                    ActionSheet.class.getName(), bundle);
            actionSheet.setActionSheetListener(mListener);
            actionSheet.show(mFragmentManager, mTag);
            return actionSheet;
        }
    }

    public interface ActionSheetListener {

        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}
