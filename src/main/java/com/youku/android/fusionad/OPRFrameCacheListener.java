/*
 * Decoder-side listener that puts frames into the presenter's bounded queue, or tears the
 * presenter down once playback overruns its duration.
 */
package com.youku.android.fusionad;

import android.os.SystemClock;
import android.util.Log;

class OPRFrameCacheListener implements OPRAdInnerListener {
    private static final String TAG = "OPR_v3_AdPresenter";
    private static final long OPR_VIDEO_FRAME_TIMEOUT = 800L;

    public OPRFusionAdPresenter presenter;

    @Override
    public boolean CacheFrame(OPRVideoFrame frameItem) {
        if (presenter.durationMs > 0 && presenter.startRealtimeMs > 0) {
            // For example, start 10000, duration 5000 and now 15900 give 900 ms overdue, which is
            // over 800, so resources are released; returning true stops the decoder from retrying.
            long overdueMs = SystemClock.elapsedRealtime() - presenter.startRealtimeMs - presenter.durationMs;
            if (overdueMs > OPR_VIDEO_FRAME_TIMEOUT) {
                Log.e(TAG, "CacheFrame timeout, just break, mDurationMs: " + presenter.durationMs);
                presenter.releaseResources();

                return true;
            }
        }

        boolean frameCached = presenter.frameQueue.offer(frameItem);
        int bufferIndex = frameItem.bufferIndex;
        presenter.frameQueue.size();
        return frameCached;
    }
}
