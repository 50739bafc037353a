// Stand-in for MediaPipe Tasks' TaskRunner (not served; the graph engine is not rebuilt): only the output
// callback the graph calls for each set of output packets.
package com.google.mediapipe.tasks.core;

import com.google.mediapipe.framework.Packet;
import com.google.mediapipe.tasks.core.logging.TasksStatsLogger;

import java.util.List;

public class TaskRunner {
    private TaskRunner() {
    }

    /** Hands the packets to the output handler, then logs the end of that invocation. */
    public static void a(OutputHandler outputHandler, TasksStatsLogger statsLogger, List<Packet> packets) {
        outputHandler.run(packets);
        if (statsLogger != null && !packets.isEmpty()) {
            statsLogger.recordInvocationEnd(packets.get(0).getTimestamp());
        }
    }
}
