/*
 * Lets the second child be dragged left over the first through ViewDragHelper, with the drag
 * position kept in mOffset. The helper callback clamps the content between minus the menu width
 * and 0, copies each move into mOffset and, on release, settles it open or closed; computeScroll
 * drives that settling frame by frame. onLayout pins the menu to the right edge and reapplies
 * mOffset to the content, so a relayout keeps the row where it was left.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Row that slides left to uncover a menu behind it. The first child is the menu (kept at the right
 * edge), the second is the content that is dragged. setIsDragable(false) closes the row and stops
 * it from being dragged.
 */
public class SwipeLayout extends FrameLayout {
    private ViewDragHelper mDragHelper;
    private View mMenuView;
    private View mContentView;
    /**
     * Current left offset of the content, 0 (closed) down to minus the menu width (open).
     */
    private int mOffset = 0;
    /**
     * When false, the callback refuses to capture and both touch methods fall through to
     * FrameLayout.
     */
    private boolean mIsDragable = true;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A sensitivity of 1.0 keeps the helper's normal touch slop.
        mDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return mIsDragable && child == mContentView;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Example: with a 200px menu, a drag to -250 stops at -200 and a drag to +30 stops
                // at 0, so the content never moves right.
                return Math.max(-getMenuWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper capture the content for a horizontal drag; with
                // no menu it is 0.
                return getMenuWidth();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                mOffset = left;
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A fling left, or a release past half the menu, opens; anything else closes.
                boolean open = xvel < 0 || (xvel == 0 && mOffset < -getMenuWidth() / 2);
                // Example with a 200px menu: released at -120 with no speed, -120 < -100 opens to
                // -200; at -80 it closes. Any rightward speed closes, even past half.
                mDragHelper.settleCapturedViewAt(open ? -getMenuWidth() : 0, releasedChild.getTop());
                invalidate();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With fewer than two children both views stay null, the menu width is 0 and the touch
        // methods do not drag.
        if (getChildCount() >= 2) {
            mMenuView = getChildAt(0);
            mContentView = getChildAt(1);
        }
    }

    private int getMenuWidth() {
        return mMenuView == null ? 0 : mMenuView.getWidth();
    }

    public void setIsDragable(boolean isDragable) {
        mIsDragable = isDragable;
        if (!isDragable && mOffset != 0) {
            // Stops any drag or settle in progress; the requestLayout then lays the content out
            // again with offset 0.
            mDragHelper.abort();
            mOffset = 0;
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout puts the children back at their FrameLayout positions, so the menu
        // position and the offset must be applied again after it each time.
        super.onLayout(changed, left, top, right, bottom);
        if (mMenuView != null && mContentView != null) {
            int menuWidth = mMenuView.getMeasuredWidth();
            int menuRight = getWidth() - getPaddingRight();
            mMenuView.layout(menuRight - menuWidth, mMenuView.getTop(), menuRight, mMenuView.getBottom());
            // Shifts the content from where super placed it, so a content view left at -200 stays
            // open after a relayout.
            mContentView.offsetLeftAndRight(mOffset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mIsDragable || mContentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercept = mDragHelper.shouldInterceptTouchEvent(ev);
        if (intercept) {
            // Once the drag is taken, the parent, such as a list, stops intercepting, so it cannot
            // turn the swipe into a vertical scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsDragable || mContentView == null) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always true while dragging is allowed, so the later events of the gesture keep coming
        // here.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling returns true while the content is still moving, so a new frame is
        // posted until it reaches 0 or minus the menu width.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
