// Stand-in for MediaPipe Tasks' stats logger (not served).
package com.google.mediapipe.tasks.core.logging;

public interface TasksStatsLogger {
    /** Records that the invocation whose input had this timestamp has produced its output. */
    void recordInvocationEnd(long packetTimestamp);
}
