/*
 * Callbacks a pull-down detector checks before attaching and calls on a downward swipe.
 */
package com.eldedex.tcbasecommon.halfscreen.pulldown;

public interface IPullDown {
    boolean isPullDownDetectDisabled();
    boolean isLifeCycleNotAlive();
    void onPullDown();
}
