package com.youku.middlewareservice.provider.task;

import java.util.concurrent.ExecutorService;

/**
 * Runs named tasks in named groups; each group is a thread pool of its own.
 */
public interface TaskRunnerProvider {

    void runTask(String group, String name, TaskType type, Priority priority, Runnable runnable);

    /**
     * Runs runnable after initialDelay ms; FIXED_RATE and FIXED_DELAY repeat it every delay ms.
     */
    void runDelayedTask(String group, String name, long initialDelay, long delay, DelayType delayType,
                        TaskType type, Priority priority, Runnable runnable);

    /** Runs runnable in the default group. */
    void execute(Runnable runnable);

    /** Creates the group with at most maxThreads threads, or resizes it if it exists. */
    void createGroup(String group, int maxThreads);

    /** A new pool of its own, not shared as a group. */
    ExecutorService createExecutor(String name, int maxThreads);
}
