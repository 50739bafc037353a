/*
 * Holds the shared state and per-step work for one decode session, used by the loop thread and the
 * presenter. feedInputBuffer moves one extractor sample into a codec input buffer, or marks end of
 * stream when samples run out. handleOutputBuffer rebases an output's pts to the first output and
 * offers it to the listener, retrying while the listener refuses. The volatile flags and the two
 * locks let other threads pause, resume and stop the loop.
 */
package com.youku.android.fusionad;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.util.Log;

import java.nio.ByteBuffer;

public class OPRAdDecoderTask {
    private static final String TAG = "OPR_v3_OPRAdDecoderTask";

    public MediaCodec codec;
    public MediaExtractor extractor;
    public OPRAdInnerListener innerListener;

    /**
     * Once set, the loop stops feeding input and only drains output.
     */
    public volatile boolean inputEnded;
    public volatile boolean running;

    /**
     * Microseconds; Integer.MIN_VALUE means no output has been seen yet.
     */
    public long baseTimeUs;

    public Object syncLock;
    public volatile boolean paused;
    public Object pauseLock;

    /**
     * Returns false when no input buffer frees up within 5 ms or the index falls outside the
     * array; otherwise it returns true, including in the end-of-stream case.
     */
    public final boolean feedInputBuffer(ByteBuffer[] inputBuffers) {
        boolean inputStatus = true;

        int inputIndex = codec.dequeueInputBuffer(5000);
        if (inputIndex >= 0) {
            if (inputBuffers == null || inputBuffers.length <= inputIndex) {
                Log.e(TAG, "queueInputBuffer failed");
                return false;
            }
            ByteBuffer buffer = inputBuffers[inputIndex];
            buffer.clear();
            int sampleSize = extractor.readSampleData(buffer, 0);
            long presentationTimeUs = extractor.getSampleTime();
            // A negative size means no samples remain, so an empty buffer carrying the
            // end-of-stream flag is queued instead.
            if (sampleSize >= 0) {
                int flag = 0;
                // Only the sync sample flag is passed on, as a key-frame flag. Other values leave
                // the flag at 0.
                if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                    flag = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                }
                codec.queueInputBuffer(inputIndex, 0, sampleSize, presentationTimeUs, flag);
                extractor.advance();
            } else {
                inputEnded = true;
                codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        } else {
            inputStatus = false;
        }
        return inputStatus;
    }

    /**
     * Any output index, including a negative one, returns after one pass unless the listener
     * refuses a real frame. In that case it sleeps 5 ms and offers the same index again, until the
     * frame is accepted or it is the last one.
     */
    public final void handleOutputBuffer(int outputIndex, MediaCodec.BufferInfo bufferInfo) {
        if (innerListener == null) {
            Log.e(TAG, "bufferInfo or mInnerListener is null");
            return;
        }

        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            Log.e(TAG, "drop frame, should not be here");
            codec.releaseOutputBuffer(outputIndex,false);
            return;
        }

        if (baseTimeUs == Integer.MIN_VALUE) {
            baseTimeUs = bufferInfo.presentationTimeUs;
        }
        // For example, a first output at 40000 µs and a later one at 120000 µs give a position of
        // 80000 µs, which becomes ptsMs 80.
        final long position = (bufferInfo.presentationTimeUs - baseTimeUs);
        bufferInfo.presentationTimeUs = position;  // us
        while (true) {
            final boolean finished = outputIndex >= 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

            boolean deliver = true;
            if (outputIndex >= 0) {
                OPRVideoFrame frameItem = new OPRVideoFrame();
                frameItem.bufferIndex = outputIndex;
                frameItem.ptsMs = position / 1000;
                frameItem.endOfStream = finished;
                deliver = innerListener.CacheFrame(frameItem);
                if (!deliver) {
                    Log.e(TAG, "CacheFrame failed needQuitLoop: " + deliver);
                }
            }

            if (deliver || finished) {
                return;
            }

            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void resumeDecoding() {
        synchronized (pauseLock) {
            if (paused) {
                paused = false;
                pauseLock.notify();
            }
        }
    }

    /**
     * Clearing running ends the loop after its current pass, and resumeDecoding wakes a paused
     * loop so it can see the flag. An IllegalStateException from flush is only printed.
     */
    public void stop() {
        running = false;
        resumeDecoding();
        extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        try {
            codec.flush();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
