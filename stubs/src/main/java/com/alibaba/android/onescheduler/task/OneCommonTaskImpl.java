// Stand-in for the OneScheduler thread-pool SDK (not served): a task built from OneTaskBuilderImpl; run() queues it
// on its pool. On the worker it runs the Runnable, then the Callable, and hands the Callable's result to the callback.
package com.alibaba.android.onescheduler.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.onescheduler.OneScheduler;

public class OneCommonTaskImpl {
    private static final String TAG = "OneScheduler";
    private final OneTaskBuilderImpl builder;

    public OneCommonTaskImpl(OneTaskBuilderImpl builder) {
        this.builder = builder;
    }

    /** Queues the task; returns at once. */
    public void run() {
        OneScheduler.f().submit(builder.b, builder.g, builder.a, this::execute);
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
