/*
 * Runs tasks on the Android main thread. submitTask wraps each runnable in MainThreadTaskHelper
 * and places it in a queue ordered by priority, with blocks tracked by end indexes. tryPopTasks
 * moves helpers from the head of the queue to the main handler while fewer than two are running.
 * Each helper reports BEGIN, END and DONE to TaskManager around its task, and it signals a UI
 * batch done when the running count returns to zero. execute posts directly and skips the queue.
 * cancelTask removes a wrapped task either from the queue or from the handler.
 */
package com.youku.android.pulsex.workzone.threadmain;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.youku.android.pulsex.ITaskInfo;
import com.youku.android.pulsex.PulseX;
import com.youku.android.pulsex.manager.TaskManager;
import com.youku.android.pulsex.workzone.ITaskExt;
import com.youku.android.pulsex.workzone.ITaskStatusListener;
import com.youku.android.pulsex.workzone.threadpool.IPulseThreadPoolExecutor;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the callback in the (Android) main thread.
 */
@SuppressWarnings("deprecation")
public class AndroidThreadExecutor implements Executor, IPulseThreadPoolExecutor {

    /**
     * Pending helpers in run order; the code reads and writes it only while holding this
     * executor's lock.
     */
    public LinkedList<Runnable> queue = new LinkedList();

    /**
     * Counts helpers that are posted but not yet finished; it is atomic because helpers decrement
     * it on the main thread without the lock.
     */
    public final AtomicInteger runningCount = new AtomicInteger();

    /**
     * End indexes of the priority blocks in queue, each counting every entry before its boundary.
     * Example: with one immediate and two high entries, topCount is 1, highCount 3 and normalCount
     * 3. queuedCount tracks the total number of entries.
     */
    public int topCount = 0;
    public int highCount = 0;
    public int normalCount = 0;
    public int queuedCount = 0;

    /**
     * Messages sent through this handler run on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds its task only weakly. If the task has been collected, the helper still reports BEGIN,
     * END and DONE with a null runnable and still decrements the running count.
     */
    public class MainThreadTaskHelper implements Runnable {
        public long startTime;
        public long endTime;
        public WeakReference<Runnable> task;

        public MainThreadTaskHelper(Runnable runnable) {
            this.task = new WeakReference<>(runnable);
        }

        public void reportMonitor() {
            if (PulseX.debugLogEnabled)
                Log.e("SpaceXWorkZone", "MainThread for " + task + " Run times: " + (endTime - startTime));
        }

        @Override
        public void run() {
            Runnable runnable = task != null ? task.get() : null;
            startTime = System.currentTimeMillis();

            TaskManager.getInstance().postTaskStatus(ITaskStatusListener.TASK_STATUS_BEGIN, runnable, null);
            if (runnable != null) {
                // Exceptions are caught so that END, DONE and the decrement still happen; Errors
                // are not caught.
                try {
                    runnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            TaskManager.getInstance().postTaskStatus(ITaskStatusListener.TASK_STATUS_END, runnable, null);

            endTime = System.currentTimeMillis();

            // DONE carries the result message of an ITaskExt; any other runnable sends null.
            TaskManager.getInstance().postTaskStatus(ITaskStatusListener.TASK_STATUS_DONE, runnable,
                    runnable instanceof ITaskExt ? ((ITaskExt) runnable).getTaskResultMsg() : null);
            reportMonitor();
            // The helper that brings the count back to 0 signals the end of the UI batch.
            if (runningCount.decrementAndGet() == 0) {
                TaskManager.getInstance().postTaskStatus(ITaskInfo.TASK_UI_BATCH_DONE, runnable, null);
            }
        }
    }


    /**
     * Posts to the main looper after delayMillis milliseconds and reports QUEUE. A null runnable is
     * ignored.
     */
    public final void postTask(Runnable runnable, int delayMillis) {
        if (runnable == null) {
            return;
        }

        // Because the runnable is the message callback, the handler runs it directly.
        Message message = Message.obtain(mainHandler, runnable);
        // A helper is keyed by the task it wraps, so cancelTask can find it.
        message.what = messageKey(runnable instanceof MainThreadTaskHelper ? ((MainThreadTaskHelper) runnable).task.get() : runnable);
        mainHandler.sendMessageDelayed(message, delayMillis);
        // From tryPopTasks and execute, the runnable posted is the helper, so QUEUE is reported
        // for the helper.
        TaskManager.getInstance().postTaskStatus(ITaskStatusListener.TASK_STATUS_QUEUE, runnable, null);
    }

    /** Example: ITaskExt ID 7 gives 10007. Other runnables use their identity hash code. */
    private static int messageKey(Runnable task) {
        return task instanceof ITaskExt ? ((ITaskExt) task).getTaskID() + 10000 : System.identityHashCode(task);
    }

    public final synchronized void tryPopTasks() {
        if (PulseX.debugLogEnabled) Log.e("SpaceXWorkTask", "tryPopTasks");
        // Pops from the head while fewer than two are running, so the queue's priority order
        // decides which task starts next.
        while (runningCount.get() < 2 && queue.size() > 0) {
            Runnable runnable = queue.removeFirst();

            // Removing the head shifts every entry down by one, so each boundary drops by one,
            // floored at 0 so that an empty block stays empty. Example: topCount 1 and highCount 3
            // become 0 and 2.
            topCount = topCount - 1 <= 0 ? 0 : topCount - 1;
            highCount = highCount - 1 <= 0 ? 0 : highCount - 1;
            normalCount = normalCount - 1 <= 0 ? 0 : normalCount - 1;
            queuedCount = queuedCount - 1 <= 0 ? 0 : queuedCount - 1;

            // Incremented before posting, because the helper's decrement may run on the main
            // thread as soon as the helper is posted.
            runningCount.incrementAndGet();
            postTask(runnable, 0);
        }
    }

    /**
     * Skips the queue and the two-task limit and posts a helper right away, but still raises
     * runningCount.
     */
    @Deprecated
    @Override
    public void execute(@NonNull Runnable runnable) {
        runningCount.incrementAndGet();
        postTask(new MainThreadTaskHelper(runnable), 0);
    }

    @Override
    public synchronized void cancelTask(Runnable runnable) {
        // Removes the helper wrapping this task, from queue (each block end past its index moves
        // down by one) or, if already posted, from the handler. A removed posted helper never runs,
        // so its running count is given back here. The handler is checked on the main thread, so
        // the helper can't start between the check and the removal.
        for (int i = 0; i < queue.size(); i++) {
            // The queue holds only helpers, so the cast holds. The match uses ==, so only the same
            // task object is found.
            if (((MainThreadTaskHelper) queue.get(i)).task.get() == runnable) {
                queue.remove(i);
                if (i < topCount) topCount--;
                if (i < highCount) highCount--;
                if (i < normalCount) normalCount--;
                queuedCount--;
                return;
            }
        }
        int what = messageKey(runnable);
        mainHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (mainHandler.hasMessages(what)) {
                    mainHandler.removeMessages(what);
                    runningCount.decrementAndGet();
                    tryPopTasks();
                }
            }
        });
    }


    @Override
    public void submitTask(Runnable runnable) {
        synchronized (this) {
            // A null runnable is ignored, and tryPopTasks is not called for it.
            if (runnable != null) {
                ITaskExt taskExt = (runnable instanceof ITaskExt) ? ((ITaskExt) runnable) : null;
                if (taskExt == null) {
                    // plain Runnable, appended to the tail
                    queue.add(new MainThreadTaskHelper(runnable));
                    // Plain runnables move no block boundary, so prioritized entries added later
                    // are placed in front of them.
                    queuedCount++;
                } else {
                    if (taskExt.isMatrixAlive()) {
                        // QUEUE is reported for the task here, and again for its helper when the
                        // helper is posted.
                        TaskManager.getInstance().postTaskStatus(ITaskStatusListener.TASK_STATUS_QUEUE, runnable, null);
                        switch (taskExt.getPriority()) {
                            case ITaskInfo.TASK_PRIOR_IMMEDIATELY_LEVEL:
                                // 最高优先级，插入到队首
                                queue.addFirst(new MainThreadTaskHelper(runnable));
                                // Inserting at the front pushes every block end down by one, so
                                // all four counters grow.
                                topCount++;
                                highCount++;
                                normalCount++;
                                queuedCount++;
                                break;
                            case ITaskInfo.TASK_PRIOR_HIGH_LEVEL:
                                // 设计：入队时，在top之后，normal之前
                                queue.add(highCount, new MainThreadTaskHelper(runnable));
                                // Inserted at the old high end; the normal and total ends shift,
                                // and topCount stays the same.
                                highCount++;
                                normalCount++;
                                queuedCount++;
                                break;
                            case ITaskInfo.TASK_PRIOR_NORMAL_LEVEL:
                                // 设计：入队时，直接追加Normal队尾
                                queue.add(normalCount, new MainThreadTaskHelper(runnable));
                                // Only the normal end and the total move.
                                normalCount++;
                                queuedCount++;
                                break;
                            default:
                                // Other priorities are inserted at the normal end without moving
                                // it. Each one lands ahead of the entries of this kind inserted
                                // earlier and ahead of plain runnables.
                                queue.add(normalCount, new MainThreadTaskHelper(runnable));
                                queuedCount++;
                                break;
                        }
                    } else {
                        // The host is no longer alive, so the task is never queued or run. All
                        // three statuses are still reported in order, so its lifecycle completes.
                        TaskManager.getInstance().postTaskStatus(ITaskStatusListener.TASK_STATUS_BEGIN, runnable, null);
                        TaskManager.getInstance().postTaskStatus(ITaskStatusListener.TASK_STATUS_END, runnable, null);
                        TaskManager.getInstance().postTaskStatus(ITaskStatusListener.TASK_STATUS_DONE, runnable, null);
                    }
                }
                // Runs after every accepted submit, the not-alive case included, so a free slot is
                // filled at once.
                tryPopTasks();
            }
        }
    }

    @Override
    public void triggerTaskCheck() {
        // Runs tryPopTasks, which posts queued helpers while fewer than two are running.
        tryPopTasks();
    }

}
