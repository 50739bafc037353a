/*
 * Ad video settings; only the frame rate is held, and the presenter defaults it.
 */
package com.youku.android.fusionad;

public class OPRAdVideoResource {

    /**
     * 视频的帧率
     */
    public int frameRate;
}
