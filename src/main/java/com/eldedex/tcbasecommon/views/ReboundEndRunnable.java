/*
 * Eases the spinner back to zero with the rebound end interpolator and duration, but only while
 * the layout is in None, so any other state reached during the hold is left alone.
 */
package com.eldedex.tcbasecommon.views;

import com.scwang.smartrefresh.layout.constant.RefreshState;

class ReboundEndRunnable implements Runnable {
    private final ReboundEndListener parent;

    ReboundEndRunnable(ReboundEndListener parent) {
        this.parent = parent;
    }

    public void run() {
        if (parent.parent.layout.mState == RefreshState.None) {
            parent.parent.layout.animSpinner(0, 0, parent.parent.reboundEndInterpolator, parent.parent.reboundEndDuration);
        }
    }
}
