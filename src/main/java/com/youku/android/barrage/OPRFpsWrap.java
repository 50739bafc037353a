/*
 * Holds the state shared with its frame callback: the tick listener, a window start time where
 * zero means unset, and a volatile stop flag read on each frame.
 */
package com.youku.android.barrage;

import android.view.Choreographer;

public class OPRFpsWrap {
    public OPRFpsWrapCallback callback = null;
    public Choreographer.FrameCallback frameCallback = null;
    public volatile boolean stopped;
    public long startTime = 0;

    public interface OPRFpsWrapCallback {
        void OnTick();
    };

    public OPRFpsWrap(OPRFpsWrapCallback cb) {
        callback = cb;
    }
}
