/*
 * Supplies ForkJoinPool worker threads as anonymous subclasses of ForkJoinWorkerThread, keeping
 * the name each worker receives at construction.
 */
package com.youku.middlewareservice.provider.task;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NamedForkJoinWorkerThreadFactory implements ForkJoinPool.ForkJoinWorkerThreadFactory {
    @Override
    public ForkJoinWorkerThread newThread(ForkJoinPool pool) {
        // The anonymous subclass is needed because the ForkJoinWorkerThread constructor is
        // protected.
        final ForkJoinWorkerThread worker = new ForkJoinWorkerThread(pool) {
        };

        if (worker.getName() == null) {
            worker.setName(null);
        }
        return worker;
    }
}
