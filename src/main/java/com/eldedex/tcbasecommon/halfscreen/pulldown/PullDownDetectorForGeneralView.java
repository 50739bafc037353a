/*
 * Forwards a downward swipe on a view to an IPullDown callback. attachPullDownListener checks its
 * inputs once and installs an OnSwipeTouchListener whose onSwipeDown calls onPullDown. dispose
 * drops the callback, so an installed listener then does nothing on a swipe.
 */
package com.eldedex.tcbasecommon.halfscreen.pulldown;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eldedex.tcbasecommon.general.IDisposable;
import com.eldedex.tcbasecommon.utils.LogUtil;
import com.eldedex.tcbasecommon.views.OnSwipeTouchListener;

public class PullDownDetectorForGeneralView implements IDisposable {

    @Nullable
    public IPullDown pullDown;
    public Context context;

    public PullDownDetectorForGeneralView(@NonNull IPullDown pullDown,
                                          @NonNull Context context) {
        this.pullDown = pullDown;
        this.context = context;
    }

    public void attachPullDownListener(View listenerView) {
        // Disabled detection and a dead lifecycle are checked only here, at attach time; later
        // swipes do not recheck them.
        if (
                listenerView == null ||
                        pullDown == null ||
                        pullDown.isPullDownDetectDisabled() ||
                        pullDown.isLifeCycleNotAlive()
        ) {
            LogUtil.verbose("PullDownDetectorForGeneralView", "swipeProcess end: invalid param or disabled");
            return;
        }

        // setOnTouchListener replaces any touch listener already set on this view.
        listenerView.setOnTouchListener(new OnSwipeTouchListener(context) {
            @Override
            public void onSwipeDown() {
                if (pullDown != null) {
                    pullDown.onPullDown();
                }
            }
        });
    }

    @Override
    public void dispose() {
        // The touch listener stays installed; the null check in onSwipeDown makes it do nothing
        // from now on.
        pullDown = null;
    }
}
