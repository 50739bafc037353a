/*
 * Times Choreographer frames for the owning wrapper, calls its OnTick listener once 200 ms of
 * frame time have passed since the window began, then reposts itself each frame until stopped is
 * set.
 */
package com.youku.android.barrage;

import android.view.Choreographer;

class OPRFpsWrap$1 implements Choreographer.FrameCallback {
    public final OPRFpsWrap wrap;
    public OPRFpsWrap$1(OPRFpsWrap wrapRef) {
        wrap = wrapRef;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // A zero start marks a new window, so the first frame after a reset only records its time.
        if(wrap.startTime == 0) wrap.startTime = frameTimeNanos;
        // Nanoseconds become milliseconds: 250,000,000 ns gives 250.0 ms.
        float duration = (float)(frameTimeNanos - wrap.startTime) / 1000000.0f;
        // Fire the tick callback roughly every 200 ms
        if (duration >= 200.0f) {
            wrap.startTime = 0;
            OPRFpsWrap.OPRFpsWrapCallback callback = wrap.callback;
            if (callback != null) {
                callback.OnTick();
            }
        }

        if (wrap.stopped == false) {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
