// Stand-in for MediaPipe Tasks' TaskResult (not served).
package com.google.mediapipe.tasks.core;

public interface TaskResult {
    long timestampMs();
}
