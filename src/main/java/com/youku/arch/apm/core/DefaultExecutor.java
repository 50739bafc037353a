/*
 * Executor that runs tasks one at a time, in post order, on a HandlerThread that it starts itself;
 * each instance starts a new thread.
 */
package com.youku.arch.apm.core;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

public class DefaultExecutor implements ApmAsyncExecutor{
    public final Handler handler;
    public DefaultExecutor() {
        HandlerThread handlerThread = new HandlerThread("YkApmThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void executeDelay(Runnable runnable, long delay) {
        // The delay is in milliseconds, as Handler.postDelayed expects.
        handler.postDelayed(runnable,delay);
    }
}
