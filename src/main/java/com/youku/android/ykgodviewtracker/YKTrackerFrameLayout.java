/*
 * Frame layout that hooks every touch dispatched to it so tapped views can be checked for tracking
 * data, then lets normal touch handling run unchanged.
 */
package com.youku.android.ykgodviewtracker;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ut.mini.UTPageHitHelper;
import com.youku.android.ykgodviewtracker.constants.GlobalsContext;

public class YKTrackerFrameLayout extends FrameLayout {

    public YKTrackerFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The instanceof test also rules out a null context.
        if (getContext() != null && getContext() instanceof Activity) {
            ClickManager clickManager = ClickManager.SingletonHolder.instance;
            Activity activity = (Activity) getContext();
            // Set before the enableTrack check, so it updates on every touch.
            GlobalsContext.lastTrackTime = System.currentTimeMillis();
            if (GlobalsContext.enableTrack && activity != null) {
                if (!TextUtils.isEmpty(UTPageHitHelper.getInstance().getCurrentPageName())) {
                    boolean logEnabled = GlobalsContext.debugMode;
                }
                // Any failure inside tracking is swallowed so it cannot break touch dispatch.
                try {
                    // Only the press starts a check, so each gesture is examined once rather than
                    // on every move or release.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        clickManager.trackClick(activity, event);
                    }
                } catch (Throwable e) {
                    e.toString();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

}
