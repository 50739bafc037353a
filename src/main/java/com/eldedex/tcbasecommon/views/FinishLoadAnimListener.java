/*
 * Runs the last step of finishing a load, either when the footer's spinner animation ends or at
 * once when no animation was started. It unlocks the footer, applies a pending no-more-data flag,
 * and returns the layout from LoadFinish to None.
 */
package com.eldedex.tcbasecommon.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.scwang.smartrefresh.layout.constant.RefreshState;

class FinishLoadAnimListener extends AnimatorListenerAdapter {
    private final FinishLoadDelayRunnable parent;

    FinishLoadAnimListener(FinishLoadDelayRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationEnd(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        parent.parent.layout.mFooterLocked = false;
        if (parent.parent.noMoreData) {
            parent.parent.layout.setNoMoreData(true);
        }
        // Only a layout still in LoadFinish is reset, so a state entered while the animation ran
        // is left alone.
        if (parent.parent.layout.mState == RefreshState.LoadFinish) {
            parent.parent.layout.notifyStateChanged(RefreshState.None);
        }
    }
}
