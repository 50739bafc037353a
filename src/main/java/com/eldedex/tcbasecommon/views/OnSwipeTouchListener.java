/*
 * A touch listener that passes every event to a GestureDetector and turns vertical flings into
 * onSwipeUp() or onSwipeDown(). Subclasses override these, and both do nothing here. Horizontal
 * flings past the same limits are consumed without a callback.
 */
package com.eldedex.tcbasecommon.views;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    public final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event makes onTouch() consume it, so the detector
            // receives the rest of the gesture and can report the fling.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;

            try {
                // Screen y grows downward, so a negative diffY is an upward swipe. For example,
                // from y 500 to y 350 with x moving 20, diffY is -150; at -800 px/s vertical
                // speed, onSwipeUp() runs.
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();

                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        // Horizontal swipes are consumed without a callback.
                        result = true;
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                    result = true;
                }
            } catch (Exception e) {
                // An exception while reading the events is logged, and the fling counts as
                // unhandled.
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Minimum fling distance in pixels along the main axis.
     */
    private static final int SWIPE_THRESHOLD = 100;
    /**
     * Minimum fling speed in pixels per second.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns true for down events and for handled flings; a down event consumed here is not
        // passed on to the view's own touch handling.
        return gestureDetector.onTouchEvent(motionEvent);
    }

    public void onSwipeDown() {
    }

    public void onSwipeUp() {
    }
}
