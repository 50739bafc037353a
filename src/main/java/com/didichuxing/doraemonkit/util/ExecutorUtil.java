/*
 * Runs background tasks on one shared thread pool that is created on first use.
 */
package com.didichuxing.doraemonkit.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorUtil {

    public static ExecutorService executor;

    public static synchronized void execute(Runnable runnable) {
        if (executor == null) {
            // Creation happens under the class lock, so concurrent first calls build one pool.
            // Core 1, max 5, and extra threads end after 60 s idle; the synchronous queue holds
            // nothing, so a sixth concurrent task is rejected with RejectedExecutionException.
            executor = new ThreadPoolExecutor(1, 5, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.AbortPolicy());
        }
        executor.execute(runnable);
    }
}
