/*
 * Builds a title bar in code from paired image and text views for the left button, the title and
 * the right button, with both views of a pair placed in the same slot. The setters that show
 * something make one view of its pair visible and hide the other, so each slot shows at most one;
 * both buttons start hidden. Clicks from the four button views arrive in onClick, which maps them
 * to 1 or 3 for the NavigationListener.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.DpUtils;

/**
 * 顶部导航栏：左边返回(图片或文字)，中间标题(文字或图片)，右边按钮(图片或文字)。
 * 左右按钮的点击通过NavigationListener回调，1为左边，3为右边
 */
public class NavigationBar extends RelativeLayout implements View.OnClickListener {

    /**
     * These are the values passed to onButtonClick; no 2 is ever sent.
     */
    private static final int BUTTON_LEFT = 1;
    private static final int BUTTON_RIGHT = 3;

    private ImageView mLeftImage;
    private TextView mLeftText;
    private TextView mTitleText;
    private ImageView mTitleImage;
    private ImageView mRightImage;
    private TextView mRightText;

    private NavigationListener mListener;

    public interface NavigationListener {
        /**
         * @param button 1 左边按钮(返回), 3 右边按钮
         */
        void onButtonClick(int button);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds the children in code. Only the title shows until a setter shows a button.
     */
    private void init(Context context) {
        // The bar is at least 48dp tall, and params centres the side views vertically within it.
        setMinimumHeight(DpUtils.dip2px(context, 48));
        setBackgroundColor(Color.parseColor("#ff5a00"));
        int padding = DpUtils.dip2px(context, 12);

        mLeftImage = new ImageView(context);
        mLeftImage.setPadding(padding, padding, padding, padding);
        mLeftImage.setVisibility(GONE);
        mLeftImage.setOnClickListener(this);
        // The left image and the left text share the same rule and overlap, which is why the
        // setters hide one when they show the other.
        addView(mLeftImage, params(RelativeLayout.ALIGN_PARENT_LEFT));

        mLeftText = createButtonText(context, padding);
        addView(mLeftText, params(RelativeLayout.ALIGN_PARENT_LEFT));

        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.WHITE);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleText.setSingleLine(true);
        mTitleText.setEllipsize(TextUtils.TruncateAt.END);
        // 标题不压住左右按钮
        mTitleText.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels
                - DpUtils.dip2px(context, 120));
        addView(mTitleText, params(RelativeLayout.CENTER_IN_PARENT));

        mTitleImage = new ImageView(context);
        mTitleImage.setVisibility(GONE);
        addView(mTitleImage, params(RelativeLayout.CENTER_IN_PARENT));

        mRightImage = new ImageView(context);
        mRightImage.setPadding(padding, padding, padding, padding);
        mRightImage.setVisibility(GONE);
        mRightImage.setOnClickListener(this);
        addView(mRightImage, params(RelativeLayout.ALIGN_PARENT_RIGHT));

        mRightText = createButtonText(context, padding);
        addView(mRightText, params(RelativeLayout.ALIGN_PARENT_RIGHT));
    }

    private TextView createButtonText(Context context, int padding) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(padding, padding, padding, padding);
        textView.setVisibility(GONE);
        textView.setOnClickListener(this);
        return textView;
    }

    /**
     * Every view is WRAP_CONTENT; the side views also get CENTER_VERTICAL, while CENTER_IN_PARENT
     * already centres both ways.
     */
    private RelativeLayout.LayoutParams params(int rule) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(rule);
        if (rule != RelativeLayout.CENTER_IN_PARENT) {
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        return lp;
    }

    public void setListener(NavigationListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // setRightEnable(false) disables the right views, and a click from a disabled view is
        // dropped here.
        if (!v.isEnabled()) {
            return;
        }
        // Only the four button views have this listener; anything that is not a left view is
        // counted as the right button.
        int button = (v == mLeftImage || v == mLeftText) ? BUTTON_LEFT : BUTTON_RIGHT;
        // With a listener both buttons go to it; without one, a left click is passed on as a click
        // on the whole bar and a right click is dropped.
        if (mListener != null) {
            mListener.onButtonClick(button);
        } else if (button == BUTTON_LEFT) {
            // 没有设置回调时，返回交给整个导航栏的点击事件
            performClick();
        }
    }

    public void setTitle(String title) {
        mTitleImage.setVisibility(GONE);
        mTitleText.setVisibility(VISIBLE);
        mTitleText.setText(title);
    }

    /**
     * @param color 颜色值，如"#303030"
     */
    public void setTitleColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        mTitleText.setTextColor(Color.parseColor(color));
    }

    /**
     * Shows an image (e.g. the logo) in place of the title text.
     */
    public void setTitleImage(int resId) {
        mTitleText.setVisibility(GONE);
        mTitleImage.setImageResource(resId);
        mTitleImage.setVisibility(VISIBLE);
    }

    /**
     * @param color 颜色值，如"#F8F8F8"
     */
    public void setbackground(String color) {
        setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 左边显示返回箭头
     */
    public void setLeftBack() {
        // Same as setLeftImage with the bar's back-arrow drawable.
        setLeftImage(R.drawable.nav_back);
    }

    public void setLeftImage(int resId) {
        mLeftText.setVisibility(GONE);
        mLeftImage.setImageResource(resId);
        mLeftImage.setVisibility(VISIBLE);
    }

    public void setLeftText(String text) {
        mLeftImage.setVisibility(GONE);
        mLeftText.setText(text);
        mLeftText.setVisibility(VISIBLE);
    }

    public void setRightButton(int resId) {
        mRightText.setVisibility(GONE);
        mRightImage.setImageResource(resId);
        mRightImage.setVisibility(VISIBLE);
    }

    public void setRightText(String text) {
        mRightImage.setVisibility(GONE);
        mRightText.setText(text);
        mRightText.setVisibility(VISIBLE);
    }

    /**
     * Hides both right views; setRightButton or setRightText shows one again.
     */
    public void setHideRightButton() {
        mRightImage.setVisibility(GONE);
        mRightText.setVisibility(GONE);
    }

    /**
     * A disabled right button ignores clicks and its text is dimmed.
     */
    public void setRightEnable(boolean enable) {
        // Both views are disabled and set to half alpha, so the image is dimmed as well as the
        // text.
        mRightImage.setEnabled(enable);
        mRightText.setEnabled(enable);
        mRightImage.setAlpha(enable ? 1f : 0.5f);
        mRightText.setAlpha(enable ? 1f : 0.5f);
    }
}
