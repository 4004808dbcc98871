/*
 * Lays adapter items out side by side and scrolls them horizontally by redoing the layout at each
 * scroll step. Touches go to a GestureDetector: a drag moves mNextX, a fling starts the Scroller,
 * and both request a layout. onLayout then clamps mNextX to 0..mMaxX and takes dx from mCurrentX.
 * It recycles children pushed fully off either edge, asks the adapter for views to fill gaps on
 * the right and then the left, and places every child from mDisplayOffset. Recycled views are kept
 * per view type and handed back to getView as convertView. A data change rebuilds the row at the
 * old scroll position on the next layout.
 */
package com.quavolia.hirecycleview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * A list that scrolls sideways: items from a ListAdapter sit in one row, only the visible ones are
 * attached, and views scrolled out are handed back to the adapter for reuse. Drags and flings
 * scroll the row; a tap on an item calls the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Adapter position of the item just left of the first attached child (-1 at the start).
     */
    private int mLeftViewIndex = -1;
    /**
     * Adapter position of the item just right of the last attached child.
     */
    private int mRightViewIndex = 0;
    /**
     * Scroll position, in pixels from the start of the row, that the attached children are
     * currently laid out for; mNextX is where the next onLayout will move it.
     */
    private int mCurrentX;
    private int mNextX;
    /**
     * Largest allowed scroll position. It stays Integer.MAX_VALUE until fillListRight attaches the
     * last item, so scrolling right is unbounded before then.
     */
    private int mMaxX = Integer.MAX_VALUE;
    /**
     * Left edge of the first attached child, relative to this view (zero or negative).
     */
    private int mDisplayOffset = 0;
    /**
     * Set by the observer's onChanged; the next onLayout resets the children and rebuilds them
     * while keeping the scroll position.
     */
    private boolean mDataChanged = false;
    /**
     * Views taken off screen, oldest first. mRecycledTypes maps each one to its adapter view type
     * so pollRecycled gives a view only to a position of the same type; the two collections are
     * always changed together.
     */
    private final Queue<View> mRecycled = new LinkedList<View>();
    private final Map<View, Integer> mRecycledTypes = new HashMap<View, Integer>();
    private Scroller mScroller;
    private GestureDetector mGesture;

    /**
     * onChanged defers the rebuild to onLayout so the scroll position survives, while
     * onInvalidated resets to the start of the row right away.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so a touch holds the row in place; returning true lets the
                // detector go on to report the later scroll and fling events.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // When the drag is more horizontal than vertical, the parent is stopped from
                // intercepting, so an enclosing scrolling view does not take the gesture.
                if (getParent() != null && Math.abs(distanceX) > Math.abs(distanceY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is positive when the finger moves left, which advances the row; the
                // new value is only clamped and applied in onLayout.
                mNextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling (negative velocityX) must raise
                // the scroll position; the x range is 0..mMaxX, and onLayout reads the Scroller on
                // each pass.
                mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // Child i sits at adapter position mLeftViewIndex + 1 + i; for example,
                        // with mLeftViewIndex 3 the second child (i = 1) is item 5.
                        int position = mLeftViewIndex + 1 + i;
                        OnItemClickListener listener = getOnItemClickListener();
                        if (listener != null) {
                            listener.onItemClick(HorizontalListView.this, child, position,
                                    mAdapter.getItemId(position));
                        }
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Returns to the start of the row and detaches every child without recycling it.
     * removeAllViewsInLayout requests no layout, so the callers request one themselves.
     */
    private synchronized void reset() {
        mLeftViewIndex = -1;
        mRightViewIndex = 0;
        mDisplayOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        mScroller.forceFinished(true);
        removeAllViewsInLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Moves the observer from the old adapter to the new one, and drops the recycled views
        // because their types belong to the old adapter.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mRecycled.clear();
        mRecycledTypes.clear();
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With an exact height, no adapter or no items, the size from super.onMeasure stands.
        if (heightMode == MeasureSpec.EXACTLY || mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        // Wrap the row's height around the first item.
        View first = getChildCount() > 0 ? getChildAt(0) : mAdapter.getView(0, null, this);
        // When no layout has attached a child yet, the first item's view is built just to be
        // measured and is not attached.
        measureItem(first, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        // An AT_MOST height caps the wrapped height; for example, an item 120 tall with 10 padding
        // top and bottom under AT_MOST 100 gives 100.
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    /**
     * A positive layout-param size is used exactly. WRAP_CONTENT and MATCH_PARENT are negative, so
     * they fall to AT_MOST of the given size, and a height of 0 or less leaves the height
     * unspecified.
     */
    private void measureItem(View child, int maxWidth, int maxHeight) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        int widthSpec = (params != null && params.width > 0)
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        int heightSpec = (params != null && params.height > 0)
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(maxHeight, maxHeight > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    private void addAndMeasureChild(View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Children with no layout params wrap their width and fill the height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // addViewInLayout adds the child without starting another layout pass; viewPos -1 appends
        // it on the right and 0 inserts it on the left.
        addViewInLayout(child, viewPos, params, true);
        measureItem(child, getWidth(), getHeight() - getPaddingTop() - getPaddingBottom());
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        // reset sets mNextX to 0, so the old mCurrentX is restored as the target, and the children
        // are then rebuilt from item 0 up to that offset.
        if (mDataChanged) {
            int oldCurrentX = mCurrentX;
            reset();
            mNextX = oldCurrentX;
            mDataChanged = false;
        }
        // While a fling runs, its current position replaces the target.
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.getCurrX();
        }
        if (mNextX <= 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        if (mNextX >= mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }
        // dx is how far every child must move; for example, mCurrentX 100 and mNextX 130 give dx
        // -30, a 30-pixel shift left. Removal and filling test the edges after this shift, so they
        // must run before positionItems applies it.
        int dx = mCurrentX - mNextX;
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        mCurrentX = mNextX;
        // A running fling needs another layout on a later frame; posting it keeps requestLayout
        // out of the current pass.
        if (!mScroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Edges are read before the shift and are 0 when there are no children, so an empty row fills
     * rightward from its left edge.
     */
    private void fillList(int dx) {
        int edge = 0;
        View last = getChildAt(getChildCount() - 1);
        if (last != null) {
            edge = last.getRight();
        }
        fillListRight(edge, dx);
        edge = 0;
        View first = getChildAt(0);
        if (first != null) {
            edge = first.getLeft();
        }
        fillListLeft(edge, dx);
    }

    private void fillListRight(int rightEdge, int dx) {
        // Appends items while the right edge, after the shift, is still inside the view; for
        // example, width 300, dx -30 and edge 250 give 220, so another item is added.
        while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
            View child = mAdapter.getView(mRightViewIndex, pollRecycled(mRightViewIndex), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (mRightViewIndex == mAdapter.getCount() - 1) {
                // The last item is attached, so the scroll range is known.
                mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
            }
            mRightViewIndex++;
        }
    }

    private void fillListLeft(int leftEdge, int dx) {
        // Prepends earlier items while the left edge, after the shift, is still right of 0.
        // mDisplayOffset moves left by each width so that positionItems starts from the new first
        // child.
        while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
            View child = mAdapter.getView(mLeftViewIndex, pollRecycled(mLeftViewIndex), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            mLeftViewIndex--;
            mDisplayOffset -= child.getMeasuredWidth();
        }
    }

    /**
     * Returns the oldest recycled view whose type matches the position, removing it from both
     * collections, or null so that the adapter builds a new view.
     */
    private View pollRecycled(int position) {
        int type = mAdapter.getItemViewType(position);
        for (Iterator<View> it = mRecycled.iterator(); it.hasNext(); ) {
            View view = it.next();
            Integer viewType = mRecycledTypes.get(view);
            if (viewType != null && viewType == type) {
                it.remove();
                mRecycledTypes.remove(view);
                return view;
            }
        }
        return null;
    }

    private void recycle(View child, int position) {
        int type = mAdapter.getItemViewType(position);
        // Views of type ITEM_VIEW_TYPE_IGNORE are dropped rather than kept; this is the type
        // GenericAdapter returns for out-of-range holder types.
        if (type != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            mRecycledTypes.put(child, type);
            mRecycled.offer(child);
        }
    }

    /**
     * A left child whose right edge, after the shift, is at or before 0 is removed, and its width
     * is added to mDisplayOffset so the next child keeps its place. A right child whose left edge
     * is at or past the width is removed too.
     */
    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            mDisplayOffset += child.getMeasuredWidth();
            recycle(child, mLeftViewIndex + 1);
            removeViewInLayout(child);
            mLeftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycle(child, mRightViewIndex - 1);
            removeViewInLayout(child);
            mRightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Places the children left to right from mDisplayOffset + dx at the top padding, each at its
     * measured size.
     */
    private void positionItems(int dx) {
        if (getChildCount() == 0) {
            return;
        }
        mDisplayOffset += dx;
        int left = mDisplayOffset;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(left, top, left + width, top + child.getMeasuredHeight());
            left += width;
        }
    }

    /**
     * Children get each event first, and the gesture detector sees every event as well, even one a
     * child handled, so a drag that starts on a clickable item still scrolls.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }
}
