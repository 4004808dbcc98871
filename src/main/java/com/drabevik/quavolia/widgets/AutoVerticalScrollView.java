package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewSwitcher;

import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动的轮播条（热词、招生快报等）。布局里放两个相同的子页面，轮流显示：setText 把数据
 * 交给要显示的那一页（通过 OnPageChangeListener 填内容），next() 之后的 setText 让新页面从下方
 * 滚入、旧页面向上滚出。
 * <p>
 * The attribute pageType (an integer) is passed back to the listener, so one listener can serve
 * several bars that show different kinds of items.
 */
public class AutoVerticalScrollView extends ViewSwitcher {
    private static final int ANIMATION_DURATION = 500;

    private int mType;
    private List<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();

    public AutoVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoVerticalScrollView);
        mType = typedArray.getInt(R.styleable.AutoVerticalScrollView_pageType, 0);
        typedArray.recycle();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Makes the next setText scroll: the new page comes in from below, the old one leaves upwards.
     */
    public void next() {
        TranslateAnimation in = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIMATION_DURATION);
        TranslateAnimation out = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIMATION_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * @param param   the item to show
     * @param isFirst true fills the page now on screen without any movement; false fills the
     *                hidden page and switches to it
     */
    public void setText(Object param, boolean isFirst) {
        if (isFirst || getChildCount() < 2) {
            View current = getCurrentView();
            if (current != null) {
                notifyPageSelected(current, param);
            }
            return;
        }
        View next = getNextView();
        notifyPageSelected(next, param);
        showNext();
    }

    private void notifyPageSelected(View page, Object param) {
        for (OnPageChangeListener listener : mListeners) {
            listener.onPageSelected(page, param, mType);
        }
    }

    public interface OnPageChangeListener {
        void onPageSelected(View view, Object param, int type);
    }
}
