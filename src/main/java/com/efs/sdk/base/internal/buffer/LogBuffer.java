/*
 * Keeps a growable list of log entries, with one shared instance held by Holder.
 */
package com.efs.sdk.base.internal.buffer;

import java.util.ArrayList;
import java.util.List;

public final class LogBuffer {
    public List<LogEntry> logs;

    public static final class Holder {
        public static final LogBuffer instance = new LogBuffer();
    }

    public LogBuffer() {
        this.logs = new ArrayList(5);
    }
}
