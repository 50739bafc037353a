/*
 * Starts a rebound that pulls the header open and later lets it fall back. run builds the layout's
 * reboundAnimator, whose update listener moves the spinner and whose end listener holds the
 * position for lastingTime before animating back to zero. Those listeners read this object's
 * fields through their parent reference. The animator is kept on the layout so
 * FinishLoadDelayRunnable can cancel it and clear it.
 */
package com.eldedex.tcbasecommon.views;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

class ReboundRunnable implements Runnable {
    final YKSmartRefreshLayout layout;
    private final float dragRate;
    private final int reboundDuration;
    private final Interpolator reboundInterpolator;
    final ValueAnimator.AnimatorUpdateListener listener;
    final Interpolator reboundEndInterpolator;
    final int reboundEndDuration;
    final int lastingTime;

    ReboundRunnable(YKSmartRefreshLayout layout, float dragRate, int reboundDuration, Interpolator reboundInterpolator, ValueAnimator.AnimatorUpdateListener listener, Interpolator reboundEndInterpolator, int reboundEndDuration, int lastingTime) {
        this.layout = layout;
        this.dragRate = dragRate;
        this.reboundDuration = reboundDuration;
        this.reboundInterpolator = reboundInterpolator;
        this.listener = listener;
        this.reboundEndInterpolator = reboundEndInterpolator;
        this.reboundEndDuration = reboundEndDuration;
        this.lastingTime = lastingTime;
    }

    public void run() {

        if (layout.mRefreshHeader instanceof TCPageRefreshHeader) {
            // For a TCPageRefreshHeader the rebound runs from zero to the smaller of its
            // refreshing height and the header height. Any other header runs from the current
            // spinner to header height times dragRate, for example 200 × 0.5 = 100.
            layout.reboundAnimator = ValueAnimator.ofInt(0, Math.min(((TCPageRefreshHeader) layout.mRefreshHeader).mRefreshingHeight, layout.mHeaderHeight));
        } else {
            layout.reboundAnimator = ValueAnimator.ofInt(layout.mSpinner, (int) (layout.mHeaderHeight * dragRate));
        }
        layout.reboundAnimator.setDuration(reboundDuration);
        layout.reboundAnimator.setInterpolator(reboundInterpolator);
        layout.reboundAnimator.addUpdateListener(new ReboundUpdateListener(this));
        layout.reboundAnimator.addListener(new ReboundEndListener(this));
        layout.reboundAnimator.start();
    }
}
