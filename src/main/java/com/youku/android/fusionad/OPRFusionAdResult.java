package com.youku.android.fusionad;

/**
 * How a fusion-ad video ended, as reported to its listener.
 */
public enum OPRFusionAdResult {
    OPR_AD_VIDEO_UNKNOWN_ERROR
}
