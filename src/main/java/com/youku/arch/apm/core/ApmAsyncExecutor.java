package com.youku.arch.apm.core;

/**
 * Background executor used by APM and its jobs.
 */
public interface ApmAsyncExecutor {

    void execute(Runnable runnable);

    /**
     * Runs the runnable after delay milliseconds.
     */
    void executeDelay(Runnable runnable, long delay);
}
