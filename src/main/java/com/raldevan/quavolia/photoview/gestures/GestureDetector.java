package com.raldevan.quavolia.photoview.gestures;

import android.view.MotionEvent;

/**
 * Detects gestures from touch events and reports them to an
 * {@link OnGestureListener}.
 */
public interface GestureDetector {

    public boolean isScaling();

    public boolean isDragging();

    public void setOnGestureListener(OnGestureListener listener);

    public boolean onTouchEvent(MotionEvent ev);

}
