/*
 * runTask wraps the runnable with named and hands it to its group's pool, creating the group at
 * DEFAULT_GROUP_SIZE on first use; execute is runTask on the default group. runDelayedTask sends
 * repeating tasks straight to the shared scheduler, while one-shot tasks wait there and then move
 * to their group. The groups map and the scheduler are static, and every group creation or resize
 * holds the lock on groups.
 */
package com.youku.middlewareservice_impl.provider.task;

import androidx.annotation.Keep;

import com.youku.middlewareservice.provider.task.DelayType;
import com.youku.middlewareservice.provider.task.NamedThreadFactory;
import com.youku.middlewareservice.provider.task.Priority;
import com.youku.middlewareservice.provider.task.TaskRunnerProvider;
import com.youku.middlewareservice.provider.task.TaskType;
import com.youku.middlewareservice.provider.task.YKExecutorService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Groups are YKExecutorService pools (4 threads unless createGroup says otherwise) that run on
 * their own threads rather than through OneScheduler. Created by reflection from
 * TaskRunnerProviderProxy; all instances share the same groups.
 */
@Keep
public class TaskRunnerProviderImpl implements TaskRunnerProvider {

    public static final String DEFAULT_GROUP = "default";
    public static final int DEFAULT_GROUP_SIZE = 4;

    /**
     * Reads in group go through without locking, and every write happens under synchronized
     * (groups).
     */
    private static final Map<String, YKExecutorService> groups = new ConcurrentHashMap<>();

    /** Fires delayed tasks; repeating ones also run here so their rate or delay holds. */
    private static final ScheduledThreadPoolExecutor scheduler =
            new ScheduledThreadPoolExecutor(2, new NamedThreadFactory("TaskRunnerScheduler"));

    @Override
    public void runTask(String group, String name, TaskType type, Priority priority, Runnable runnable) {
        group(group).execute(named(name, priority, runnable));
    }

    @Override
    public void runDelayedTask(final String group, String name, long initialDelay, long delay, DelayType delayType,
                               TaskType type, Priority priority, Runnable runnable) {
        final Runnable task = named(name, priority, runnable);
        // A repeating type with a delay of 0 or less falls through to the one-shot branch. For
        // example, FIXED_RATE with delay 0 and initialDelay 500 runs once, after 500 ms, in its
        // group.
        if (delayType == DelayType.FIXED_RATE && delay > 0) {
            // A repeating task runs on a scheduler thread, so named renames and reprioritises that
            // thread for each run.
            scheduler.scheduleAtFixedRate(task, initialDelay, delay, TimeUnit.MILLISECONDS);
        } else if (delayType == DelayType.FIXED_DELAY && delay > 0) {
            scheduler.scheduleWithFixedDelay(task, initialDelay, delay, TimeUnit.MILLISECONDS);
        } else {
            // A one-shot task only waits on the scheduler, then runs in its group.
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    group(group).execute(task);
                }
            }, initialDelay, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void execute(Runnable runnable) {
        runTask(DEFAULT_GROUP, null, TaskType.NORMAL, Priority.NORMAL, runnable);
    }

    @Override
    public void createGroup(String group, int maxThreads) {
        // Sizes below 1 become 1, so createGroup("x", 0) makes a one-thread pool.
        int size = Math.max(1, maxThreads);
        synchronized (groups) {
            YKExecutorService pool = groups.get(group);
            if (pool == null) {
                groups.put(group, newPool(group, size));
            } else if (size > pool.getMaximumPoolSize()) {
                pool.setMaximumPoolSize(size);
                pool.setCorePoolSize(size);
            } else {
                pool.setCorePoolSize(size);
                pool.setMaximumPoolSize(size);
            }
        }
    }

    @Override
    public ExecutorService createExecutor(String name, int maxThreads) {
        // The pool is never stored in groups, so each call builds a new one.
        return newPool(name, Math.max(1, maxThreads));
    }

    private YKExecutorService group(String group) {
        // A null group means the default group.
        String key = group == null ? DEFAULT_GROUP : group;
        YKExecutorService pool = groups.get(key);
        if (pool == null) {
            // The check is repeated under the lock, so two threads that both miss the group create
            // it only once. createGroup takes the same monitor again, which Java allows for the
            // thread already holding it.
            synchronized (groups) {
                if (groups.get(key) == null) {
                    createGroup(key, DEFAULT_GROUP_SIZE);
                }
                pool = groups.get(key);
            }
        }
        return pool;
    }

    private static YKExecutorService newPool(String name, int size) {
        // Core and max are both size, and the LinkedBlockingQueue has no bound, so tasks beyond
        // size threads wait in the queue.
        YKExecutorService pool = new YKExecutorService(name, size, size, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        pool.useOneScheduler = false;
        return pool;
    }

    /** Runs the task at its priority, with the task name appended to the thread name meanwhile. */
    private static Runnable named(final String name, final Priority priority, final Runnable runnable) {
        return new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                // Name and priority are saved so the finally block can restore them. Pool threads
                // are reused, and without the restore the names would pile up, e.g. "w#a#b".
                String oldName = thread.getName();
                int oldPriority = thread.getPriority();
                if (name != null) {
                    // A thread named "pool-1" runs task "upload" as "pool-1#upload".
                    thread.setName(oldName + "#" + name);
                }
                if (priority != null) {
                    thread.setPriority(priority.threadPriority());
                }
                try {
                    runnable.run();
                } finally {
                    thread.setName(oldName);
                    thread.setPriority(oldPriority);
                }
            }
        };
    }
}
