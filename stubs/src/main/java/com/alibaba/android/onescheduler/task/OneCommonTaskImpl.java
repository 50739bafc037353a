// Stand-in for the OneScheduler thread-pool SDK (not served): a task built from OneTaskBuilderImpl; run() queues it
// on its pool, after k ms and then every l ms when a DelayType m is set. On the worker it runs the Runnable,
// then the Callable, and hands the Callable's result to the callback.
package com.alibaba.android.onescheduler.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.onescheduler.DelayType;
import com.alibaba.android.onescheduler.OneScheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OneCommonTaskImpl {
    private static final String TAG = "OneScheduler";
    /** One daemon thread that only hands delayed tasks to their pools when they are due. */
    private static final ScheduledExecutorService DELAYER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "OneScheduler-delay");
        t.setDaemon(true);
        return t;
    });
    private final OneTaskBuilderImpl builder;

    public OneCommonTaskImpl(OneTaskBuilderImpl builder) {
        this.builder = builder;
    }

    /** Queues the task (when m is set, schedules its queuing); returns at once. */
    public void run() {
        Runnable queue = () -> OneScheduler.f().submit(builder.b, builder.g, builder.a, this::execute);
        if (builder.m == null) {
            queue.run();
        } else if (builder.m == DelayType.ONE) {
            DELAYER.schedule(queue, builder.k, TimeUnit.MILLISECONDS);
        } else if (builder.m == DelayType.FIXED_RATE) {
            DELAYER.scheduleAtFixedRate(queue, builder.k, Math.max(1, builder.l), TimeUnit.MILLISECONDS);
        } else {
            // Counted from one queuing to the next, not from the end of a run.
            DELAYER.scheduleWithFixedDelay(queue, builder.k, Math.max(1, builder.l), TimeUnit.MILLISECONDS);
        }
    }

    private void execute() {
        try {
            if (builder.d != null) {
                builder.d.run();
            }
            if (builder.e != null) {
                final Object result = builder.e.call();
                if (builder.f != null) {
                    if (builder.h) {
                        new Handler(Looper.getMainLooper()).post(() -> builder.f.onTaskFinished(result));
                    } else {
                        builder.f.onTaskFinished(result);
                    }
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "task " + builder.c + " in " + builder.b + " failed", t);
        }
    }
}
