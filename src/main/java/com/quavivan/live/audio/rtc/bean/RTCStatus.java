/*
 * Builds a fixed description string that does not depend on any instance state.
 */
package com.quavivan.live.audio.rtc.bean;

public class RTCStatus {

    @Override
    public String toString() {
        // Always returns the same text, with uid shown as null and each of the five metrics as
        // 0.0.
        return "RTCStatus{" +
                "uid='" + null + '\'' +
                ", sentBitrate=" + 0.0 +
                ", receivedBitrate=" + 0.0 +
                ", audioLossRate=" + 0.0 +
                ", rtcDelay=" + 0.0 +
                ", cpuUseAge=" + 0.0 +
                '}';
    }
}
