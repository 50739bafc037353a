/*
 * Every forwarding method resolves the provider through getProvider, which creates it reflectively
 * on first use unless a caller has already set the public provider field. Several entry points are
 * aliases: the five-argument execute is runTask, and createGroup, setTaskThreadPoolSize and
 * setMaximumCountEach all reach the provider's createGroup. Creating and resizing a group
 * therefore share one path.
 */
package com.youku.middlewareservice.provider.task;

import org.joor.Reflect;

import java.util.concurrent.ExecutorService;

/**
 * Static facade that creates the task runner implementation by reflection on first use and
 * forwards calls to it.
 */
public class TaskRunnerProviderProxy {
    // 待代理的服务
    public static TaskRunnerProvider provider = null;

    public static TaskRunnerProvider getProvider() {
        if (provider == null) {
            // 通过反射创建实现类实例
            provider = Reflect.onClass("com.youku.middlewareservice_impl.provider.task.TaskRunnerProviderImpl").create().get();
        }
        return provider;
    }

    public static void runTask(String group, String name, TaskType type, Priority priority, Runnable runnable) {
        getProvider().runTask(group, name, type, priority, runnable);
    }

    /**
     * Forwards to runTask, not to the provider's one-argument execute, so the group and name given
     * here are kept.
     */
    public static void execute(String group, String name, TaskType type, Priority priority, Runnable runnable) {
        getProvider().runTask(group, name, type, priority, runnable);
    }

    public static void runDelayedTask(String group, String name, long initialDelay, long delay, DelayType delayType,
                                      TaskType type, Priority priority, Runnable runnable) {
        getProvider().runDelayedTask(group, name, initialDelay, delay, delayType, type, priority, runnable);
    }

    public static void createGroup(String group, int maxThreads) {
        getProvider().createGroup(group, maxThreads);
    }

    public static void setTaskThreadPoolSize(String group, int maxThreads) {
        getProvider().createGroup(group, maxThreads);
    }

    public static void setMaximumCountEach(String group, int maxThreads) {
        getProvider().createGroup(group, maxThreads);
    }

    /**
     * The returned pool is separate from the named groups, and no group call reaches it.
     */
    public static ExecutorService createExecutor(String name, int maxThreads) {
        return getProvider().createExecutor(name, maxThreads);
    }
}
