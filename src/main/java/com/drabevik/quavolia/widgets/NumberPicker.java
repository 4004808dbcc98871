package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Scroll wheel for picking one value (here a year) built on the platform NumberPicker. Its
 * listener also receives the picker's text field, so a caller can style the value shown.
 */
public class NumberPicker extends FrameLayout {
    private android.widget.NumberPicker mPicker;
    private EditText mInputText;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mPicker = new android.widget.NumberPicker(context);
        // The value is picked by scrolling only; the keyboard never opens.
        mPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        addView(mPicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mInputText = findEditText(mPicker);
    }

    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }

    public void setMinValue(int minValue) {
        mPicker.setMinValue(minValue);
    }

    public void setMaxValue(int maxValue) {
        mPicker.setMaxValue(maxValue);
    }

    /**
     * Texts shown for the values min to max, in order.
     */
    public void setDisplayedValues(String[] displayedValues) {
        mPicker.setDisplayedValues(displayedValues);
    }

    public void setValue(int value) {
        mPicker.setValue(value);
    }

    public int getValue() {
        return mPicker.getValue();
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        if (listener == null) {
            mPicker.setOnValueChangedListener(null);
            return;
        }
        mPicker.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal, mInputText);
            }
        });
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText et);
    }
}
