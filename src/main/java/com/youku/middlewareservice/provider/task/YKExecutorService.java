/*
 * Extends ThreadPoolExecutor so that, while useOneScheduler is true, execute bypasses its own
 * queue and hands each task to OneScheduler. It registers a pool under poolName if the lookup
 * finds none, fills a task builder with the runnable, pool name, task name and, for YKRunnable,
 * type, priority and delay settings. It then calls run() on the built task. With the flag false,
 * tasks use the inherited pool, and its rejected tasks are resubmitted to a fallback pool whose
 * threads are named by NamedThreadFactory.
 */
package com.youku.middlewareservice.provider.task;

import androidx.annotation.NonNull;

import com.alibaba.android.onescheduler.OneScheduler;
import com.alibaba.android.onescheduler.task.OneCommonTaskImpl;
import com.alibaba.android.onescheduler.task.OneTaskBuilderImpl;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 基础的线程任务能力
 */
public class YKExecutorService extends ThreadPoolExecutor {

    /**
     * The constructor sets this to true again, and clearing it routes execute through the plain
     * thread pool.
     */
    public boolean useOneScheduler = true;

    public String poolName;

    /**
     * Used only to name plain Runnables and guarded by synchronized(this) in execute.
     */
    public int taskCount = 0;

    /**
     * @param name           线程池名称，唯一标记
     * @param corePoolSize   核心线程池大小
     * @param maximumPoolSize 最多提交的线程池大小
     * @param keepAliveTime  线程池有效期
     * @param unit           时间单位
     * @param workQueue      线程池阻塞队列
     */
    public YKExecutorService(final String name, int corePoolSize, int maximumPoolSize,
                             long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);

        // 允许核心线程超时
        allowCoreThreadTimeOut(true);
        // 丢弃策略：强制执行任务
        setRejectedExecutionHandler(new RejectedExecutionHandler() {
            // The fallback pool has no core threads, no thread limit and a SynchronousQueue. Each
            // rejected task therefore gets an idle thread or a new one, and idle threads end after
            // one second.
            public ExecutorService executor = new ThreadPoolExecutor(
                    0, Integer.MAX_VALUE,
                    1L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    new NamedThreadFactory(name));

            @Override
            public void rejectedExecution(@NonNull Runnable r, ThreadPoolExecutor executor) {
                // The pool argument is ignored, and the task goes to the fallback pool instead of
                // being dropped.
                this.executor.submit(r);
            }
        });

        poolName = name;
        useOneScheduler = true;
    }

    @Override
    public void execute(final Runnable runnable) {
        if (useOneScheduler) {
            // Looks up a pool by poolName and registers one only when the lookup returns null.
            if (OneScheduler.f().e(poolName) == null) {
                OneScheduler.f().a(poolName, 10);
            }

            OneTaskBuilderImpl oneTaskBuilder = new OneTaskBuilderImpl();
            //实际任务
            oneTaskBuilder.d = runnable;
            //线程池名字
            oneTaskBuilder.b = poolName;

            String taskName = "";

            // A YKRunnable supplies its own name and scheduling hints, and each hint is applied
            // only when non-null. The local enums are mapped to OneScheduler's by their integer
            // value.
            if (runnable instanceof YKRunnable) {
                YKRunnable youkuRunnable = (YKRunnable) runnable;
                taskName = youkuRunnable.getName();

                TaskType taskType = youkuRunnable.getType();
                if (taskType != null) {
                    oneTaskBuilder.g = com.alibaba.android.onescheduler.TaskType.fromValue(taskType.getValue());
                }

                Priority priority = youkuRunnable.getPriority();
                if (priority != null) {
                    oneTaskBuilder.a = com.alibaba.android.onescheduler.Priority.fromValue(priority.getValue());
                }

                DelayType delayType = youkuRunnable.getDelayType();
                // Delay time and initial delay are copied only when a delay type is present.
                if (delayType != null) {
                    oneTaskBuilder.m = com.alibaba.android.onescheduler.DelayType.fromValue(delayType.getValue());
                    oneTaskBuilder.l = youkuRunnable.getDelayTime();
                    oneTaskBuilder.k = youkuRunnable.getInitialDelayTime();
                }
            } else {
                // Plain runnables get names such as "io task 0" and "io task 1" for a pool named
                // io. The lock keeps concurrent callers from sharing a number.
                synchronized (this) {
                    taskName = poolName + " task " + (taskCount++);
                }
            }
            //任务名字
            oneTaskBuilder.c = taskName;

            //交给onescheduler 调度
            new OneCommonTaskImpl(oneTaskBuilder).run();
        } else {
            // With OneScheduler off, the task follows normal ThreadPoolExecutor queueing and the
            // rejection handler above.
            super.execute(runnable);
        }
    }
}
