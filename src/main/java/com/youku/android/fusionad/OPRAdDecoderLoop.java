/*
 * Drives one decode session on its own thread. Each pass waits out a pause, feeds one sample while
 * input remains, then dequeues one output and passes it to handleOutputBuffer. The loop ends when
 * running is cleared, either by stop() or by any Throwable in a pass.
 */
package com.youku.android.fusionad;

import android.media.MediaCodec;
import android.util.Log;

import java.nio.ByteBuffer;

class OPRAdDecoderLoop implements Runnable {
    private static final String TAG = "OPR_v3_OPRAdDecoderTask";

    private final OPRAdDecoderTask task;

    OPRAdDecoderLoop(OPRAdDecoderTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        OPRAdDecoderTask task = this.task;
        ByteBuffer[] inputBuffers = task.codec.getInputBuffers();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        // The sentinel makes handleOutputBuffer take the first output's pts as zero.
        task.baseTimeUs = Integer.MIN_VALUE;
        while (task.running) {
            // Block while the task is paused
            synchronized (task.pauseLock) {
                if (task.paused) {
                    try {
                        task.pauseLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Wait until the sync lock is free
            synchronized (task.syncLock) {
            }
            try {
                if (!task.inputEnded) {
                    task.feedInputBuffer(inputBuffers);
                }
                // Waits at most 5 ms, and a negative result is passed on as is.
                int outputIndex = task.codec.dequeueOutputBuffer(bufferInfo, 5000);
                task.handleOutputBuffer(outputIndex, bufferInfo);

            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Log.e(TAG, "Decoder internal error: " + throwable);
                task.running = false;
            }
        }
    }
}
