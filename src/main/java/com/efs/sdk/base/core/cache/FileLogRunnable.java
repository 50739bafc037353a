/*
 * Writes the name and byte size of each file in a given list to the diagnostic log when run.
 */
package com.efs.sdk.base.core.cache;

import com.efs.sdk.base.core.global.DiagnosticLog;

import java.io.File;
import java.util.List;

final class FileLogRunnable implements Runnable {

    private final SinkConfig owner;
    private final List logFiles;

    public FileLogRunnable(SinkConfig owner, List logFiles) {
        this.owner = owner;
        this.logFiles = logFiles;
    }

    @Override
    public final void run() {

        for (Object logFile : this.logFiles) {
            // Each element must be a File; any other type fails this cast.
            File file = (File) logFile;

            DiagnosticLog.log("WPK.Cache", "log name is " + file.getName() + ", size is " + file.length());

        }
    }
}
