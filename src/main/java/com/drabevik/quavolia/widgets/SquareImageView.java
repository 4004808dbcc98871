package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Picture whose height always equals its width, for picture grids. A Fresco view, as view_product_item's
 * picture is also read as a SimpleDraweeView (ProductGridView).
 */
public class SquareImageView extends SimpleDraweeView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
