/*
 * Routes each InnerOneTask to an executor: the task's own if it has one, else a shared pool from
 * ExecutorServiceManager chosen by task type. SCHEDULER tasks are timed on a listening scheduled
 * executor as one-shot, fixed-rate or fixed-delay runs, while all other types pass their future
 * task straight to execute. Dependent tasks get a completion listener that calls tryRunSuccessor
 * on a private single-thread executor. After every submission, the type's pool may have its core
 * size moved by one. release shuts down all five shared pools and the private thread.
 */
package com.alibaba.android.onescheduler.scheduler;

import androidx.annotation.NonNull;

import com.alibaba.android.onescheduler.DelayType;
import com.alibaba.android.onescheduler.IScheduler;
import com.alibaba.android.onescheduler.TaskType;
import com.alibaba.android.onescheduler.event.EventCenter;
import com.alibaba.android.onescheduler.task.InnerDepentTask;
import com.alibaba.android.onescheduler.task.InnerOneTask;
import com.alibaba.android.onescheduler.threadpool.ExecutorServiceConfigProvider;
import com.alibaba.android.onescheduler.threadpool.ExecutorServiceManager;
import com.alibaba.android.onescheduler.threadpool.ListenableFutureTask;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class SimpleScheduler implements IScheduler {
    /**
     * Private MAX_PRIORITY thread that runs the successor listeners added in schedule one at a
     * time.
     */
    public ExecutorService schedulerExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @NonNull
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("OST-Scheduler");
            thread.setPriority(Thread.MAX_PRIORITY);
            return thread;
        }
    });

    @Override
    public void release() {
        // Once these shared pools are shut down they refuse new submissions, while work already
        // queued still finishes.
        ExecutorServiceManager.getInstance().getIoExecutor().shutdown();
        ExecutorServiceManager.getInstance().getCpuExecutor().shutdown();
        ExecutorServiceManager.getInstance().getRpcExecutor().shutdown();
        ExecutorServiceManager.getInstance().getDefaultExecutor().shutdown();
        ExecutorServiceManager.getInstance().getSchedulerExecutor().shutdown();
        schedulerExecutor.shutdown();
    }

    @Override
    public void schedule(@NonNull final InnerOneTask task) {
        Executor executor = task.getExecutor();
        // Only a null task executor lets the type pick a pool; any type outside IO, CPU, RPC and
        // SCHEDULER falls to the default pool.
        if (executor == null) {
            switch (task.getTaskType()) {
                case IO:
                    executor = ExecutorServiceManager.getInstance().getIoExecutor();
                    break;
                case CPU:
                    executor = ExecutorServiceManager.getInstance().getCpuExecutor();
                    break;
                case RPC:
                    executor = ExecutorServiceManager.getInstance().getRpcExecutor();
                    break;
                case SCHEDULER:
                    executor = ExecutorServiceManager.getInstance().getSchedulerExecutor();
                    break;
                default:
                    executor = ExecutorServiceManager.getInstance().getDefaultExecutor();
                    break;
            }
        }
        FutureTask futureTask = task.getFutureTask();
        // The listener runs tryRunSuccessor on schedulerExecutor once the future completes. The
        // cast fails for any future that is not a ListenableFutureTask.
        if (futureTask != null && task instanceof InnerDepentTask) {
            ((ListenableFutureTask) futureTask).addListener(new Runnable() {
                @Override
                public void run() {
                    ((InnerDepentTask) task).tryRunSuccessor();
                }
            }, schedulerExecutor);
        }
        if (task.getTaskType().equals(TaskType.SCHEDULER)) {
            EventCenter.getInstance().onTaskSubmitted(futureTask);
            if (task.getDelayType().equals(DelayType.ONE)) {
                // A task-supplied executor that is not a ListeningScheduledExecutorService makes
                // this cast throw ClassCastException.
                ListeningScheduledExecutorService service = (ListeningScheduledExecutorService) executor;
                // With addedTime 2000, initial delay 1000 and now 2400, the delay is
                // 2000+1000-2400 = 600 ms. At now 3100 the elapsed 1100 exceeds 1000, giving 0.
                service.schedule(futureTask, (System.currentTimeMillis() - task.getAddedTime()) > task.getInitialDelayTime() ?
                        0 : (task.getInitialDelayTime() + task.getAddedTime() - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            } else if (task.getDelayType().equals(DelayType.FIXED_RATE)) {
                ListeningScheduledExecutorService service = (ListeningScheduledExecutorService) executor;
                // Periodic tasks run getRepeatedRunnable, not futureTask, and keep the returned
                // ScheduledFuture on the task.
                task.setSchedulerFuture(service.scheduleAtFixedRate(task.getRepeatedRunnable(), (System.currentTimeMillis() - task.getAddedTime()) > task.getInitialDelayTime() ?
                        0 : (task.getInitialDelayTime() + task.getAddedTime() - System.currentTimeMillis()), task.getDelayTime(), TimeUnit.MILLISECONDS));
            } else if (task.getDelayType().equals(DelayType.FIXED_DELAY)) {
                ListeningScheduledExecutorService service = (ListeningScheduledExecutorService) executor;
                task.setSchedulerFuture(service.scheduleWithFixedDelay(task.getRepeatedRunnable(), (System.currentTimeMillis() - task.getAddedTime()) > task.getInitialDelayTime() ?
                        0 : (task.getInitialDelayTime() + task.getAddedTime() - System.currentTimeMillis()), task.getDelayTime(), TimeUnit.MILLISECONDS));
            }
        } else {
            EventCenter.getInstance().onTaskSubmitted(futureTask);
            // Non-SCHEDULER tasks run their future task once, with no delay handling.
            executor.execute(futureTask);
        }
        // Grow or shrink the pool's core size by one depending on its load.
        if (ExecutorServiceConfigProvider.getInstance().getConfig(task.getTaskType()).autoAdjustCoreSize) {
            TaskType taskType = task.getTaskType();
            // Unlike CoroutineScheduler, this check runs for every task type and after submission,
            // so the queue size read below already counts this task if it is waiting.
            if (ExecutorServiceConfigProvider.getInstance().getConfig(taskType) != null && ExecutorServiceConfigProvider.getInstance().getConfig(taskType).threadPool != null) {
                int activeCount = ExecutorServiceConfigProvider.getInstance().getConfig(taskType).threadPool.getActiveCount();
                int waitSize = ExecutorServiceConfigProvider.getInstance().getConfig(taskType).threadPool.getQueue().size();
                int poolSize = ExecutorServiceConfigProvider.getInstance().getConfig(taskType).threadPool.getPoolSize();
                // Example with 8 processors, so the cap is 17: 4 active plus 3 queued is 7, above
                // pool size 6, so the core size becomes 7. At pool size 16, 17 is not below 17, so
                // it stays 16.
                if (activeCount + waitSize > poolSize) {
                    ExecutorServiceConfigProvider.getInstance().getConfig(taskType).threadPool.setCorePoolSize((poolSize + 1) < (1 + 2 * Runtime.getRuntime().availableProcessors()) ? (poolSize + 1) : poolSize);
                } else {
                    // Light load shrinks the core size by one, but a pool of size 1 keeps core
                    // size 1.
                    ExecutorServiceConfigProvider.getInstance().getConfig(taskType).threadPool.setCorePoolSize((poolSize - 1) > 0 ? (poolSize - 1) : poolSize);
                }
            }
        }
    }
}
