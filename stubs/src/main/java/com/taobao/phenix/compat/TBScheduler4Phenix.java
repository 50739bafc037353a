// Stand-in for the Taobao central scheduler adapter for Phenix (not served): runs tasks on a small shared pool of
// daemon threads.
package com.taobao.phenix.compat;

import com.taobao.rxm.schedule.Scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TBScheduler4Phenix implements Scheduler {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "TBScheduler4Phenix-" + COUNT.incrementAndGet());
        t.setDaemon(true);
        return t;
    });

    @Override
    public void schedule(Runnable runnable) {
        executor.execute(runnable);
    }
}
