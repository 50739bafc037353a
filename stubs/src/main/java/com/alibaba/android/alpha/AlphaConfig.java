// Stand-in for the Alpha boot-task SDK (not served): global switches and executors for task graphs.
package com.alibaba.android.alpha;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AlphaConfig {
    /** Debug logging switch (AlphaLog.a prints only when true). */
    public static boolean a = true;
    /** Thread count of the SIMPLE_WORK pool. */
    public static int c = 2;
    /** Executor for WORK tasks; when null TaskDispatcher uses its own pool. */
    public static ExecutorService f;

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
    private static final ThreadFactory FACTORY = r -> {
        Thread t = new Thread(r, "Alpha-Work-" + THREAD_COUNT.incrementAndGet());
        t.setDaemon(true);
        return t;
    };

    /** Thread factory for Alpha worker threads ("Alpha-Work-N", daemon). */
    public static ThreadFactory a() {
        return FACTORY;
    }
}
