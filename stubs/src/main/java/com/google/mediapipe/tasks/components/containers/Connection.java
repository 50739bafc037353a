// Stand-in for MediaPipe's landmark Connection (not served): a pair of landmark indices.
package com.google.mediapipe.tasks.components.containers;

public final class Connection {
    private final int start;
    private final int end;

    private Connection(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static Connection create(int start, int end) {
        return new Connection(start, end);
    }

    public int start() {
        return start;
    }

    public int end() {
        return end;
    }
}
