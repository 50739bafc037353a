/*
 * Starts a ten-step zoom ramp on the main thread toward the given distance, with the zooming flag
 * ensuring only one ramp runs at a time. AutoZoomStep does the steps and clears the flag after the
 * last one.
 */
package com.youku.ribut.demo.scan.handler;

import android.os.Handler;
import android.os.Looper;

import com.youku.ribut.demo.ScanActivity;

public class AutoZoomOperator {
    public ScanActivity activity;
    public volatile boolean zooming = false;

    public AutoZoomOperator(ScanActivity activity) {
        this.activity = activity;
    }

    public void startZoom(float distance, int curIndex) {
        if (zooming) {
            return;
        }
        if (distance < 0 || curIndex >= 10) {
            zooming = false;
            return;
        }
        zooming = true;
        // The distance is truncated to an int and becomes the target zoom; the ramp always starts
        // at index 0, so curIndex is only checked above.
        mainHandler.postDelayed(new AutoZoomStep(this, 0, (int)distance), 20);
    }

    public static Handler mainHandler = new Handler(Looper.getMainLooper());
}
