/*
 * Draws 27 index letters evenly down its height and maps touches back to them. onDraw paints each
 * letter in its own slot and highlights the touched one. dispatchTouchEvent turns the finger's
 * height into a slot index and stores it in choose. It then tells the listener and the optional
 * text view, and redraws. Releasing or cancelling the touch clears the choice.
 */
package com.lib.quavolia.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧竖排的字母索引（A-Z和#）。手指按住或滑动时回调所在字母，并在setTextView给出的
 * 提示框中显示该字母，抬起后提示框隐藏
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index in LETTERS of the letter under the finger, -1 when not touched.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view that shows the touched letter in large type.
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // The slot height is an integer: a 550 px bar gives 20 px slots, leaving 10 px unused
        // below the last letter.
        int singleHeight = height / LETTERS.length;
        float textSize = getResources().getDisplayMetrics().scaledDensity * 11;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.reset();
            paint.setColor(i == choose ? Color.parseColor("#0acbc1") : Color.parseColor("#808080"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the bottom of the letter's slot, so letter i fills the band
            // from singleHeight*i to singleHeight*(i+1).
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // The letter under the finger, from its share of the bar's height.
        final int c = (int) (y / getHeight() * LETTERS.length);

        // With a 540 px bar, y = 250 gives 250/540*27 = 12.5, cut to 12, which is M. A finger
        // slightly above the top, at y = -10, gives -0.5, which the cast cuts to 0, so it still
        // selects A. Further out, the index leaves 0..26 and is ignored below.
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundColor(Color.parseColor("#20000000"));
                // Callbacks fire only when the finger enters a different letter, so moving within
                // one slot does not repeat the notice.
                if (oldChoose != c && c >= 0 && c < LETTERS.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Returning true for every event keeps the whole gesture, moves and release included,
        // coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * Told the letter each time the finger moves onto another one.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
