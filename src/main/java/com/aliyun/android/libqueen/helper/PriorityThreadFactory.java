/*
 * Creates threads with Java priority 2, below normal.
 */
package com.aliyun.android.libqueen.helper;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {
    public PriorityThreadFactory() {
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {
        Thread thread = new Thread(r);
        // low Java thread priority
        if (thread.getPriority() != 2) {
            // Priority 2 lies between Thread.MIN_PRIORITY (1) and NORM_PRIORITY (5).
            thread.setPriority(2);
        }
        return thread;
    }
}
