/*
 * Thread pool that reports each submitted task's life to TaskManager. submit posts a queued status
 * with the caller's runnable, newTaskFor wraps it in a PulseFutureTask, beforeExecute posts a
 * begin status and afterExecute posts end then done. Begin, end and done are posted only when the
 * wrapped object implements ITaskExt; tasks passed to execute directly or submitted as a Callable
 * get no such reports. cancelTask removes a task still waiting in the queue.
 */
package com.youku.android.pulsex.workzone.threadpool;

import android.os.Message;

import com.youku.android.pulsex.manager.TaskManager;
import com.youku.android.pulsex.workzone.ITaskExt;
import com.youku.android.pulsex.workzone.ITaskStatusListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class PulseThreadPoolExecutor extends ThreadPoolExecutor implements IPulseThreadPoolExecutor {
    /**
     * Public so other code can hold it; while it is held, every worker stalls in beforeExecute
     * before starting its next task.
     */
    public ReentrantLock lock = new ReentrantLock();

    @Override // com.youku.android.pulsex.workzone.threadpool.IPulseThreadPoolExecutor
    public void triggerTaskCheck() {
    }

    public PulseThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, workQueue, threadFactory);
        this.lock.newCondition();
    }

    /**
     * Unwraps the PulseFutureTask to reach the caller's runnable and posts status with that
     * runnable and its result message, so listeners see the same object submit reported as queued.
     * Anything that is not a PulseFutureTask is ignored.
     */
    public void reportTaskStatus(int status, Runnable runnable) {
        ITaskExt taskExt;
        Message resultMsg = null;
        if (runnable instanceof PulseFutureTask) {
            Runnable taskRunnable = ((PulseFutureTask) runnable).getTaskRunnable();
            if (taskRunnable instanceof ITaskExt) {
                taskExt = (ITaskExt) taskRunnable;
            } else {
                taskExt = null;
            }
            if (taskExt != null) {
                TaskManager taskManager = TaskManager.getOriginalInstance();
                if (taskExt != null) {
                    resultMsg = taskExt.getTaskResultMsg();
                }
                taskManager.postTaskStatus(status, taskRunnable, resultMsg);
            }
        }
    }

    @Override // java.util.concurrent.ThreadPoolExecutor
    public void afterExecute(Runnable runnable, Throwable throwable) {
        // A task's exception is captured inside the FutureTask, so both statuses are posted
        // whether the task succeeded or threw.
        super.afterExecute(runnable, throwable);
        reportTaskStatus(ITaskStatusListener.TASK_STATUS_END, runnable);
        reportTaskStatus(ITaskStatusListener.TASK_STATUS_DONE, runnable);
    }

    @Override // java.util.concurrent.ThreadPoolExecutor
    public void beforeExecute(Thread thread, Runnable runnable) {
        super.beforeExecute(thread, runnable);
        // Lock then unlock at once: this only waits for whoever holds lock and does not keep it
        // during the task.
        this.lock.lock();
        this.lock.unlock();
        reportTaskStatus(ITaskStatusListener.TASK_STATUS_BEGIN, runnable);
    }

    @Override // com.youku.android.pulsex.workzone.threadpool.IPulseThreadPoolExecutor
    public void cancelTask(Runnable runnable) {
        // Matches by identity against the runnable each queued PulseFutureTask wraps and removes
        // only the first match; a task already running is not stopped.
        for (Runnable queued : getQueue()) {
            if (queued instanceof PulseFutureTask && ((PulseFutureTask) queued).getTaskRunnable() == runnable) {
                super.remove(queued);
                return;
            }
        }
        // Covers runnables given to execute directly, which sit in the queue unwrapped.
        super.remove(runnable);
    }

    @Override // com.youku.android.pulsex.workzone.threadpool.IPulseThreadPoolExecutor
    public void submitTask(Runnable runnable) {
        submit(runnable);
    }

    @Override // java.util.concurrent.AbstractExecutorService
    public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new PulseFutureTask(runnable, value);
    }

    @Override // java.util.concurrent.AbstractExecutorService
    public Future<?> submit(Runnable runnable) {
        // Posted on the calling thread before queuing, via getInstance rather than the
        // getOriginalInstance used for the later statuses.
        TaskManager.getInstance().postTaskStatus(ITaskStatusListener.TASK_STATUS_QUEUE, runnable, null);
        return super.submit(runnable);
    }

    @Override // java.util.concurrent.AbstractExecutorService
    public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new PulseFutureTask(callable);
    }

    @Override // java.util.concurrent.AbstractExecutorService
    public <T> Future<T> submit(Runnable runnable, T result) {
        TaskManager.getInstance().postTaskStatus(ITaskStatusListener.TASK_STATUS_QUEUE, runnable, null);
        return super.submit(runnable, result);
    }
}
