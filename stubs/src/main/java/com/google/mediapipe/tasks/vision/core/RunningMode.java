// Stand-in for MediaPipe vision tasks' RunningMode (not served).
package com.google.mediapipe.tasks.vision.core;

public enum RunningMode {
    IMAGE,
    VIDEO,
    LIVE_STREAM
}
