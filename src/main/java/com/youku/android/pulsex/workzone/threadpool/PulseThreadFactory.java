/*
 * Creates daemon pool threads that time their whole run and log the duration when PulseX debug
 * logging is on. Each thread is named from a per-factory counter, plus a task name and priority
 * when the runnable given to newThread implements ITaskExt. Under a ThreadPoolExecutor that
 * runnable is the pool's internal worker, so the timing covers the thread's lifetime across all
 * the tasks it runs.
 */
package com.youku.android.pulsex.workzone.threadpool;

import android.util.Log;

import androidx.annotation.NonNull;

import com.youku.android.pulsex.PulseX;
import com.youku.android.pulsex.tools.WorkZoneUtils;
import com.youku.android.pulsex.workzone.ITaskExt;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PulseThreadFactory implements ThreadFactory {
    /**
     * Shared by all threads calling newThread; getAndIncrement hands out 0, 1, 2 and so on, one
     * number per created thread.
     */
    public final AtomicInteger threadCount = new AtomicInteger();

    public class MonitorThread extends Thread {
        public Runnable workRunnable;

        public long endTime;
        public long startTime;

        public MonitorThread(Runnable runnable) {
            super(runnable);
            this.workRunnable = runnable;
        }

        public boolean isAnr() {
            return false;
        }

        public void reportMonitor() {
            if (PulseX.debugLogEnabled) {
                Log.e("SpaceXWorkZone", getName() + " Run times: " + (endTime - startTime));
            }
        }

        @Override // java.lang.Thread, java.lang.Runnable
        public void run() {
            // Wall-clock times, so the logged difference can be skewed if the system clock changes
            // during the run.
            startTime = System.currentTimeMillis();
            super.run();
            endTime = System.currentTimeMillis();
            reportMonitor();
        }
    }

    @Override // java.util.concurrent.ThreadFactory
    public Thread newThread(@NonNull Runnable runnable) {
        ITaskExt taskExt;
        if (runnable instanceof ITaskExt) {
            taskExt = (ITaskExt) runnable;
        } else {
            taskExt = null;
        }
        Thread monitorThread = new MonitorThread(runnable);
        monitorThread.setDaemon(true);
        if (taskExt == null) {
            monitorThread.setName(WorkZoneUtils.buildThreadName(null, this.threadCount.getAndIncrement()));
            return monitorThread;
        }
        monitorThread.setName(WorkZoneUtils.buildThreadName(taskExt.getName(), this.threadCount.getAndIncrement()));
        monitorThread.setPriority(taskExt.getPriority());
        return monitorThread;
    }
}
