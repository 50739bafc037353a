/*
 * Supplies a shared scheduled executor whose threads come from PriorityThreadFactory, so
 * background work runs at low priority.
 */
package com.aliyun.android.libqueen.helper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorHelper {

    /**
     * The instance is built when this holder class is first initialized.
     */
    public static class LAZY_HOLDER {
        public static ExecutorHelper instance = new ExecutorHelper();
    }

    public ExecutorHelper() {
        PriorityThreadFactory sThreadFactory = new PriorityThreadFactory();

        ThreadPoolExecutor scheduler = new ThreadPoolExecutor(
                1,
                8,
                60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                sThreadFactory
        );

        // One core thread, so scheduled tasks run one after another unless the pool grows.
        executor = new ScheduledThreadPoolExecutor(1, sThreadFactory);
    }

    public ScheduledExecutorService executor;

}
