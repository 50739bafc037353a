/*
 * A FutureTask that remembers the Runnable it wraps, so the executor can match queued entries to
 * the caller's object and reach its task status hooks; a Callable leaves it null.
 */
package com.youku.android.pulsex.workzone.threadpool;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PulseFutureTask extends FutureTask {
    private Runnable mTaskRunnable;

    public PulseFutureTask(@NonNull Runnable runnable, Object result) {
        super(runnable, result);
        this.mTaskRunnable = runnable;
    }

    public PulseFutureTask(@NonNull Callable callable) {
        super(callable);
        this.mTaskRunnable = null;
    }

    public Runnable getTaskRunnable() {
        return this.mTaskRunnable;
    }
}
