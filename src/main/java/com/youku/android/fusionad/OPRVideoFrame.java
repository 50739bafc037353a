package com.youku.android.fusionad;

/**
 * One decoded output: the codec buffer index, the pts in ms from the first output, and the
 * end-of-stream flag.
 */
public class OPRVideoFrame {
    public int bufferIndex;
    public long ptsMs;
    public boolean endOfStream;

    public OPRVideoFrame() {
        bufferIndex = 0;
        ptsMs = 0;
        endOfStream = false;
    }
}
