/*
 * Posted by FinishLoadRunnable after the footer's finish delay, this moves the spinner back from
 * the loaded position and hands completion to a FinishLoadAnimListener. The path depends on the
 * spinner. A positive spinner animates to zero. A zero spinner, or one after content scrolling was
 * applied, jumps to zero and resets. Otherwise it animates to zero or, with no more data and
 * footer-follow, stops at the footer height.
 */
package com.eldedex.tcbasecommon.views;

import android.animation.ValueAnimator;

import com.scwang.smartrefresh.layout.constant.RefreshState;

class FinishLoadDelayRunnable implements Runnable {
    final FinishLoadRunnable parent;
    private final int offset;

    FinishLoadDelayRunnable(FinishLoadRunnable parent, int offset) {
        this.parent = parent;
        this.offset = offset;
    }

    public void run() {

        ValueAnimator.AnimatorUpdateListener updateListener = null;
        // Content scrolling only applies when the footer was pulled, so the offset is negative.
        // The listener is fired once with a 0-to-0 animator to apply it immediately.
        if (parent.layout.mEnableScrollContentWhenLoaded && offset < 0) {
            updateListener = parent.layout.mRefreshContent.scrollContentWhenFinished(parent.layout.mSpinner);
        }
        if (updateListener != null) {
            updateListener.onAnimationUpdate(ValueAnimator.ofInt(0, 0));
        }
        ValueAnimator animator = null;
        ValueAnimator.AnimatorListener listener = new FinishLoadAnimListener(this);

        if (parent.layout.mSpinner > 0) {
            animator = parent.layout.mKernel.animSpinner(0);
        } else if (updateListener != null || parent.layout.mSpinner == 0) {
            if (parent.layout.reboundAnimator != null) {
                parent.layout.reboundAnimator.cancel();
                parent.layout.reboundAnimator = null;
            }
            parent.layout.mKernel.moveSpinner(0, false);
            parent.layout.resetStatus();
        } else {
            if (parent.noMoreData && parent.layout.mEnableFooterFollowWhenLoadFinished) {
                // With a footer height of 100, a spinner of -150 animates back to -100. A spinner
                // of -60 is already inside the footer, so it only returns to None.
                if (parent.layout.mSpinner < -parent.layout.mFooterHeight) {
                    animator = parent.layout.mKernel.animSpinner(-parent.layout.mFooterHeight);
                } else {
                    parent.layout.notifyStateChanged(RefreshState.None);
                }
            } else {
                animator = parent.layout.mKernel.animSpinner(0);
            }
        }

        if (animator != null) {
            animator.addListener(listener);
        } else {
            // With no animator to listen to, the end callback runs at once with a null animation,
            // so the footer is still unlocked and the state reset.
            listener.onAnimationEnd(null);
        }
    }
}
