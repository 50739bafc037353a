/*
 * Passes each rebound frame to the layout kernel as the new spinner position, then forwards the
 * frame to the optional listener given to ReboundRunnable.
 */
package com.eldedex.tcbasecommon.views;

import android.animation.ValueAnimator;

class ReboundUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ReboundRunnable parent;

    ReboundUpdateListener(ReboundRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        parent.layout.mKernel.moveSpinner((Integer) animation.getAnimatedValue(), false);
        if (parent.listener != null) {
            parent.listener.onAnimationUpdate(animation);
        }
    }
}
