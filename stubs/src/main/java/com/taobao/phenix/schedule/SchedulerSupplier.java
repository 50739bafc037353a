// Stand-in for the Phenix scheduler supplier (not served): UI-thread, network and decode schedulers built from
// SchedulerBuilder's settings (a central scheduler, when given, runs both background kinds of work).
package com.taobao.phenix.schedule;

import android.os.Handler;
import android.os.Looper;

import com.taobao.rxm.schedule.Scheduler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SchedulerSupplier {
    private static final Scheduler UI = new Scheduler() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void schedule(Runnable runnable) {
            handler.post(runnable);
        }
    };

    private final Scheduler network;
    private final Scheduler decode;

    public SchedulerSupplier(Scheduler central, int maxNetworkRunning, int maxDecodeRunning) {
        if (central != null) {
            network = central;
            decode = central;
        } else {
            network = pool("phenix-network", maxNetworkRunning);
            decode = pool("phenix-decode", maxDecodeRunning);
        }
    }

    /** Posts to the main looper. */
    public static Scheduler uiThread() {
        return UI;
    }

    public Scheduler forUiThread() {
        return UI;
    }

    public Scheduler forNetwork() {
        return network;
    }

    public Scheduler forDecode() {
        return decode;
    }

    private static Scheduler pool(final String name, int size) {
        final AtomicInteger count = new AtomicInteger();
        int n = Math.max(1, size);
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(n, n, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), r -> {
                    Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                });
        executor.allowCoreThreadTimeOut(true);
        return executor::execute;
    }
}
