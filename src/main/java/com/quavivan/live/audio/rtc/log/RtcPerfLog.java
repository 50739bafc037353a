/*
 * Holds a public start timestamp and an empty nested item type.
 */
package com.quavivan.live.audio.rtc.log;

public class RtcPerfLog {
    /**
     * Stays 0 until a caller assigns a start time.
     */
    public long startTime = 0;

    public static class QualityPerfItem {

    }
}
