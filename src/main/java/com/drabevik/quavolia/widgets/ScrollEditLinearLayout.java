package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Holds a multi-line EditText inside a ScrollView. While a finger is down on it and the text is
 * taller than the box, the outer ScrollView is kept from scrolling, so the drag scrolls the text
 * instead of the page.
 */
public class ScrollEditLinearLayout extends LinearLayout {
    private ScrollView mParentScrollview;
    private EditText mEditText;

    public ScrollEditLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentScrollview(ScrollView parentScrollview) {
        mParentScrollview = parentScrollview;
    }

    public void setEditeText(EditText editText) {
        mEditText = editText;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mParentScrollview != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mParentScrollview.requestDisallowInterceptTouchEvent(canTextScroll());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mParentScrollview.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean canTextScroll() {
        if (mEditText == null || mEditText.getLayout() == null) {
            return false;
        }
        int textHeight = mEditText.getLayout().getHeight();
        int boxHeight = mEditText.getHeight() - mEditText.getCompoundPaddingTop()
                - mEditText.getCompoundPaddingBottom();
        return textHeight > boxHeight;
    }
}
