/*
 * Shows a tile with an image and a caption, inflated from view_discover_square, and sets both
 * through setters. It measures itself so that its height always equals the width granted by the
 * parent.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.quavolia.R;

public class DiscoverSquareLayout extends RelativeLayout {

    private ImageView mImageView;
    private TextView mTextView;

    public DiscoverSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_discover_square, this);
        mImageView = (ImageView) findViewById(R.id.square_image);
        mTextView = (TextView) findViewById(R.id.square_text);
    }

    public void setSquareImage(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

    public void setSquareText(String text) {
        mTextView.setText(text);
    }

    // Forces a square layout: the height follows the measured width
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: the parent offers width EXACTLY 300 and height AT_MOST 800. getDefaultSize
        // gives 300 and 800. Both specs are then rebuilt as EXACTLY 300, so super.onMeasure lays
        // out the children in a 300 by 300 box and overwrites the 800 height.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
