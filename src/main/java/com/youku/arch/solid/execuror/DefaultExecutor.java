/*
 * Runs each submitted task on one background thread started in the constructor, so tasks execute
 * one at a time in the order they were posted.
 */
package com.youku.arch.solid.execuror;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public class DefaultExecutor implements Executor {
    public final Handler handler;

    public DefaultExecutor() {
        HandlerThread handlerThread = new HandlerThread("SolidDefaultExecutor");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        handler.post(runnable);
    }
}
