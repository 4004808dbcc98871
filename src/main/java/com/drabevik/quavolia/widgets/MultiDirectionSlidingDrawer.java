/*
 * Plays a slide-in from above and a slide back up, with mExpanded making each of open and close
 * run once per change of state. The close is reported through dispatchClosed, either at the end of
 * the slide-up or at once when the view is hidden or has no window. Only a translate animation is
 * played, and the view's visibility is left to the caller.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Drop-down drawer: animateOpen slides its content down from above its top edge, animateClose
 * slides it back up and then tells the OnDrawerCloseListener. Closing a closed drawer does
 * nothing.
 */
public class MultiDirectionSlidingDrawer extends FrameLayout {
    private static final int ANIMATION_DURATION = 250;

    /**
     * Starts false, so animateClose before any animateOpen does nothing.
     */
    private boolean mExpanded = false;
    private OnDrawerCloseListener mOnDrawerCloseListener;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateOpen() {
        if (mExpanded) {
            return;
        }
        mExpanded = true;
        // Y goes from -1 to 0 of its own height; a view 300px tall starts 300px above its place.
        TranslateAnimation slideDown = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        slideDown.setDuration(ANIMATION_DURATION);
        startAnimation(slideDown);
    }

    public void animateClose() {
        if (!mExpanded) {
            return;
        }
        mExpanded = false;
        // mExpanded is already false here, so a second close call returns early instead of
        // reporting twice.
        if (getVisibility() != VISIBLE || getWindowToken() == null) {
            // Nothing on screen to animate.
            dispatchClosed();
            return;
        }
        // The slide ends one full height above the view's place; no fill-after is set, so the
        // listener's call is the point where the caller can hide the view.
        TranslateAnimation slideUp = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        slideUp.setDuration(ANIMATION_DURATION);
        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dispatchClosed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(slideUp);
    }

    private void dispatchClosed() {
        if (mOnDrawerCloseListener != null) {
            mOnDrawerCloseListener.onDrawerClosed();
        }
    }

    /**
     * One listener at a time; passing null clears it, and dispatchClosed checks for null.
     */
    public void setOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
        mOnDrawerCloseListener = onDrawerCloseListener;
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }
}
