// Stand-in for MediaPipe's graph Packet (not served; the graph engine is not rebuilt): a value and its
// timestamp.
package com.google.mediapipe.framework;

public class Packet {
    private final Object value;
    private final long timestamp;

    public Packet(Object value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public Object getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
