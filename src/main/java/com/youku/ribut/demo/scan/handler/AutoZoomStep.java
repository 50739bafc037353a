/*
 * One step of a zoom ramp run on the main-thread handler. Each step sets the scan service's zoom
 * to a tenth more of maxZoom and posts the next step 20 ms later. The step with index 10 does no
 * zooming and only clears the owner's zooming flag.
 */
package com.youku.ribut.demo.scan.handler;

import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.youku.ribut.demo.ScanActivity;

class AutoZoomStep implements Runnable {
    private final AutoZoomOperator owner;
    private final int curIndex;
    private final int maxZoom;

    public AutoZoomStep(AutoZoomOperator owner, int curIndex, int maxZoom) {
        this.owner = owner;
        this.curIndex = curIndex;
        this.maxZoom = maxZoom;
    }

    @Override
    public void run() {
        if (curIndex < 10) {
            // Each step is rounded down. maxZoom 45 gives 4, 9, 13, …, 40
            // and the last step reaches 45.
            int zoom = (curIndex + 1) * maxZoom / 10;
            ScanActivity activity = owner.activity;
            // Without an activity no further step is posted.
            if (activity != null) {
                MPaasScanService scanService = activity.scanService;
                // A missing scan service only skips this zoom call; the next step is still
                // scheduled.
                if (scanService != null) {
                    scanService.setZoom(zoom);
                }
                AutoZoomOperator.mainHandler.postDelayed(new AutoZoomStep(owner, curIndex + 1, maxZoom), 20);
            }
        } else {
            owner.zooming = false;
        }
    }

}
