/*
 * Holds the monitor passed to its constructor and, when run, first requires that reference to be
 * non-null, throwing NullPointerException otherwise.
 */
package com.alibaba.android.onescheduler.monitor;

import java.util.Objects;

class OneSchedulerMonitor$3 implements Runnable {
    public final OneSchedulerMonitor monitor;

    public OneSchedulerMonitor$3(OneSchedulerMonitor monitor) {
        this.monitor = monitor;

    }

    @Override
    public void run() {
        Objects.requireNonNull(monitor);
        // Always ends in a NullPointerException.
        Objects.requireNonNull(null);
        throw null;
    }

}
