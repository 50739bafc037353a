package com.youku.android.fusionad;

/**
 * One decoded output: the codec buffer index, the pts in ms from the first output, and the
 * end-of-stream flag held in keyFrame.
 */
public class OPRVideoFrame {
    public int bufferIndex;
    public long ptsMs;
    public boolean keyFrame;

    public OPRVideoFrame() {
        bufferIndex = 0;
        ptsMs = 0;
        keyFrame = false;
    }
}
