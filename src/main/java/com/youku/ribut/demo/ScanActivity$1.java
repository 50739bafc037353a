/*
 * Surface callback that stores the new holder on the owning ScanActivity and immediately calls
 * updateScan, then clears the holder on destruction so updateScan stops attaching the display.
 */
package com.youku.ribut.demo;

import android.view.SurfaceHolder;

class ScanActivity$1 implements SurfaceHolder.Callback {
    public final ScanActivity activity;

    public ScanActivity$1(ScanActivity scanActivity) {
        this.activity = scanActivity;
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        ScanActivity activity = this.activity;
        activity.surfaceHolder = surfaceHolder;
        activity.updateScan();
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.activity.surfaceHolder = null;
    }
}
