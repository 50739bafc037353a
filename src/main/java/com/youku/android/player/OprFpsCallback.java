package com.youku.android.player;

/**
 * Paces rendering to presentation timestamps by sleeping in preRender. All times here are in
 * microseconds.
 */
public class OprFpsCallback implements OprHwPlayer.FrameCallback {
    public long startTimeUs;           // System time in microseconds at which the previous frame was due.
    public long lastFrameUs;           // The PTS of the previous frame.
    public boolean resetPending;

    /**
     * The player is about to sync to the start of the video.
     */
    @Override
    public void loopReset() {
        resetPending = true;
    }

    /**
     * Waits until the current frame is due.
     * <p>
     * ptsUs : The PTS of the current frame, in microseconds.
     */
    @Override
    public void preRender(long ptsUs) {
        if (startTimeUs == 0) {
            // The first frame is rendered immediately and marks the start of playback.
            startTimeUs = System.nanoTime() / 1000;
            lastFrameUs = ptsUs;
        } else {
            if (resetPending) {
                // After a loop reset, treat the first frame as one frame time (30 fps)
                // after the previous one.
                lastFrameUs = ptsUs - 1000000L / 30;
                resetPending = false;
            }

            // Time between the previous frame and the current one.
            long frameDelta = ptsUs - lastFrameUs;
            if (frameDelta < 0) {
                frameDelta = 0;
            } else if (frameDelta > 10 * 1000000L) {
                // Inter-frame times over 10 seconds are probably bad data.
                frameDelta = 5000000L;
            }

            long desiredUs = startTimeUs + frameDelta;

            // Sleep until the frame is due, at most 0.5s at a time.
            final long sleepSlop = 100;      // .1ms

            long nowUs;
            // Stops within 100 us of the due time. sleep takes ms plus ns, so 1234 us becomes
            // sleep(1, 234000).
            while (((nowUs = System.nanoTime() / 1000) < desiredUs - sleepSlop)) {
                long sleepTimeUs = desiredUs - nowUs;
                if (sleepTimeUs > 500000) {
                    sleepTimeUs = 500000;
                }
                try {
                    // Interrupts are swallowed and the loop checks the clock again.
                    Thread.sleep(sleepTimeUs / 1000, (int) (sleepTimeUs % 1000) * 1000);
                } catch (InterruptedException ie) {}
            }
            // Advances by the intended delta rather than the measured time, so late frames do not
            // push the schedule back.
            startTimeUs += frameDelta;
            lastFrameUs += frameDelta;
        }
    }

    @Override
    public void postRender() {
    }
}
