/*
 * Draws a column of section labels over the right edge of the list and turns touches in that
 * column into jumps to the matching section. onSizeChanged sets mIndexRect, and dispatchDraw lays
 * the labels out inside it. onInterceptTouchEvent claims a down inside the column, so onTouchEvent
 * receives the gesture: it sets mIndexing and calls jumpTo on down and move, and clears both on up
 * or cancel. jumpTo turns a y into a section, scrolls there through the adapter's SectionIndexer
 * and stores mCurrentSection, which dispatchDraw reads to draw the centred preview.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with a letter index down its right edge. The adapter must be a SectionIndexer; touching
 * or dragging along the index jumps to the section under the finger and shows its letter large in
 * the middle. The index appears once setFastScrollEnabled(true) is called.
 */
public class IndexableListView extends ListView {
    /**
     * Changed only by setFastScrollEnabled; while it is false nothing extra is drawn and every
     * touch goes to the plain ListView handling.
     */
    private boolean mIndexEnabled = false;
    /**
     * True from a down inside the column until up or cancel; during that time each move keeps
     * jumping, even after the finger leaves the column.
     */
    private boolean mIndexing = false;
    /**
     * -1 means no section is picked; jumpTo compares against it to avoid repeated setSelection
     * calls, and dispatchDraw draws the preview only for an index inside the current sections.
     */
    private int mCurrentSection = -1;
    /**
     * Empty until the first onSizeChanged, so dispatchDraw's height check skips drawing before
     * layout.
     */
    private final RectF mIndexRect = new RectF();
    private final Paint mIndexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPreviewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPreviewTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDensity;

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Multiplies every dp size below: 20 column width, 4 margin, 80 preview box, 40 preview
        // text, 8 corner radius; at density 2 the column is 40px wide.
        mDensity = context.getResources().getDisplayMetrics().density;
        mIndexPaint.setColor(Color.parseColor("#727272"));
        mIndexPaint.setTextAlign(Paint.Align.CENTER);
        mIndexPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                context.getResources().getDisplayMetrics()));
        mPreviewPaint.setColor(Color.argb(160, 0, 0, 0));
        mPreviewTextPaint.setColor(Color.WHITE);
        mPreviewTextPaint.setTextAlign(Paint.Align.CENTER);
        mPreviewTextPaint.setTextSize(40 * mDensity);
    }

    /**
     * Turns the letter index on or off; the platform fast scroller is not used.
     */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        mIndexEnabled = enabled;
        invalidate();
    }

    private Object[] getSections() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) adapter).getSections();
            // A null array becomes empty, so callers can read length without a null check.
            return sections == null ? new Object[0] : sections;
        }
        return new Object[0];
    }

    private SectionIndexer getIndexer() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float width = 20 * mDensity;
        float margin = 4 * mDensity;
        // Example: w=1080, h=1920, density 3 gives width 60 and margin 12, so the rect is left
        // 1008, top 12, right 1068, bottom 1908.
        mIndexRect.set(w - width - margin, margin, w - margin, h - margin);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The list rows are drawn first, so the index and the preview paint on top of them.
        super.dispatchDraw(canvas);
        Object[] sections = getSections();
        if (!mIndexEnabled || sections.length == 0 || mIndexRect.height() <= 0) {
            return;
        }
        // Example: height 1896 with 26 sections gives slots of about 72.9px.
        float step = mIndexRect.height() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            // Ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline to put the glyph's middle on the slot's centre.
            float y = mIndexRect.top + step * i + step / 2 - (mIndexPaint.descent() + mIndexPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(sections[i]), mIndexRect.centerX(), y, mIndexPaint);
        }
        // The bounds check covers an adapter whose section list got shorter while a section was
        // held.
        if (mIndexing && mCurrentSection >= 0 && mCurrentSection < sections.length) {
            float size = 80 * mDensity;
            float left = (getWidth() - size) / 2;
            float top = (getHeight() - size) / 2;
            RectF preview = new RectF(left, top, left + size, top + size);
            canvas.drawRoundRect(preview, 8 * mDensity, 8 * mDensity, mPreviewPaint);
            float textY = preview.centerY() - (mPreviewTextPaint.descent() + mPreviewTextPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(sections[mCurrentSection]), preview.centerX(), textY, mPreviewTextPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down inside the column is taken; the rest of that gesture then comes straight
        // to onTouchEvent.
        if (mIndexEnabled && ev.getAction() == MotionEvent.ACTION_DOWN && inIndex(ev.getX(), ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIndexEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (inIndex(ev.getX(), ev.getY())) {
                    mIndexing = true;
                    jumpTo(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIndexing) {
                    jumpTo(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIndexing) {
                    mIndexing = false;
                    mCurrentSection = -1;
                    invalidate();
                    return true;
                }
                break;
            default:
                break;
        }
        // Touches that did not start on the index get normal list scrolling and clicks.
        return super.onTouchEvent(ev);
    }

    private boolean inIndex(float x, float y) {
        // Only the left edge and the top and bottom are checked, so a touch in the right margin
        // past the rect still counts.
        return x >= mIndexRect.left && y >= mIndexRect.top && y <= mIndexRect.bottom;
    }

    private void jumpTo(float y) {
        Object[] sections = getSections();
        SectionIndexer indexer = getIndexer();
        if (sections.length == 0 || indexer == null) {
            return;
        }
        // Example: top 12, height 1896, 26 sections, y=500 gives 488 / 72.9 ≈ 6.7, so section 6;
        // values above or below the rect are clamped on the next line.
        int section = (int) ((y - mIndexRect.top) / (mIndexRect.height() / sections.length));
        section = Math.max(0, Math.min(sections.length - 1, section));
        // setSelection runs only when the section changes, so holding within one slot does not
        // keep resetting the scroll; invalidate runs every time.
        if (section != mCurrentSection) {
            mCurrentSection = section;
            setSelection(indexer.getPositionForSection(section));
        }
        invalidate();
    }
}
