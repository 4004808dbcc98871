/*
 * A TextView that, after drawing its text, draws a horizontal line across its full width at half
 * its height, so the line lies over the text; the line is black with a 4-pixel stroke unless
 * setTextLineColor changes it.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class LineTextView extends TextView {
    private Paint mPaint;
    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(0xFF000000);
        mPaint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0,getHeight()/2,getWidth(),getHeight()/2,mPaint);
    }

    public void setTextLineColor (int  color) {
        mPaint.setColor(color);
    }

}
