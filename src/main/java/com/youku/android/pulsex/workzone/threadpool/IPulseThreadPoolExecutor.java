/*
 * Operations a pool offers to queue, cancel and re-check submitted tasks.
 */
package com.youku.android.pulsex.workzone.threadpool;

public interface IPulseThreadPoolExecutor {
    void triggerTaskCheck();

    void cancelTask(Runnable runnable);

    void submitTask(Runnable runnable);
}
