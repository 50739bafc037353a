/*
 * Watches the rebound animator. At start it sets the last touch X to the middle of the layout. At
 * end it clears the layout's animator reference and, after lastingTime, posts a
 * ReboundEndRunnable.
 */
package com.eldedex.tcbasecommon.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ReboundEndListener extends AnimatorListenerAdapter {
    final ReboundRunnable parent;

    ReboundEndListener(ReboundRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        parent.layout.mLastTouchX = parent.layout.getMeasuredWidth() / 2;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        parent.layout.reboundAnimator = null;
        parent.layout.postDelayed(new ReboundEndRunnable(this), parent.lastingTime);
    }
}
