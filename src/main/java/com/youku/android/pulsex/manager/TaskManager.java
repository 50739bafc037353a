/*
 * Schedules tasks through one HandlerThread: the post methods only enqueue Messages, and
 * dealMessage applies them on that thread in queue order, keeping per-task state in
 * TaskShopManager. A new task is recorded and its dependent and wait ids are checked. It is then
 * either parked until a ready-run message names it or started at once. Starting re-posts it after
 * its delay, or sends it by thread type to the main executor, to the pulse executor or inline on
 * the event thread. Cancels purge queued messages on the caller's thread, then clear state from
 * the front of the queue.
 */
package com.youku.android.pulsex.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.collection.ArraySet;

import com.youku.android.pulsex.ITaskInfo;
import com.youku.android.pulsex.PulseX;
import com.youku.android.pulsex.tools.CollectionUtils;
import com.youku.android.pulsex.workzone.ITaskExt;
import com.youku.android.pulsex.workzone.ThreadPoolExecutorFactory;
import com.youku.android.spacex.config.PreloadOrangeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 任务调度主要类
 */
public class TaskManager implements ITaskManager, Runnable {
    /**
     * Volatile, so the double-checked lock in getInstance never hands out a manager whose
     * constructor has not finished.
     */
    private static volatile TaskManager taskManager;
    /**
     * Bound to eventThread's looper; every Message sent through it is handled by dealMessage on
     * that one thread.
     */
    private Handler eventHandler;

    /**
     * Holds the per-task maps (taskRefs, tasks, pendingDeps, queuedTasks, statuses) that the
     * message handlers and the cancel paths read and clear.
     */
    private TaskShopManager taskShop;
    private HandlerThread eventThread;
    /** Tasks sent by postTask whose new-task message is not handled yet, by id, for cancelTask. */
    private final ConcurrentHashMap<Integer, ITaskExt> postedTasks = new ConcurrentHashMap<>();

    public static ITaskManager getInstance() {
        if (taskManager == null) {
            synchronized (TaskManager.class) {
                if (taskManager == null) {
                    taskManager = new TaskManager();
                }
            }
        }
        return taskManager;
    }

    /**
     * Casts back to the concrete class, because postReadyRunTask and postReadyRunTasks are not
     * declared on ITaskManager.
     */
    public static TaskManager getOriginalInstance() {
        return (TaskManager) getInstance();
    }

    private TaskManager() {
        initManager();
    }

    /**
     * 各种事件主要处理点
     */
    private void dealMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // postTask uses the runnable's identity hash as what, so new-task messages are recognised
        // by arg1 and arg2 both being MANAGER_POST_NEW_TASK; checking this before the switch keeps
        // a hash that happens to equal a code such as 10003 from being read as that event.
        if (msg.arg1 == MANAGER_POST_NEW_TASK && msg.arg2 == MANAGER_POST_NEW_TASK && msg.obj != null && msg.obj instanceof ITaskExt) {
            addNewTask((ITaskExt) msg.obj);
            return;
        }
        switch (msg.what) {
            case MANAGER_POST_NEW_TASK:
                if (msg.obj != null && msg.obj instanceof ITaskExt) {
                    addNewTask((ITaskExt) msg.obj);
                }
                break;
            // Reached when a delayed task's delay ends; it is dispatched by thread type like
            // beginRunTask but without checking the delay again, so it does not loop.
            case MANAGER_POST_DELAY_TASK:
                if (msg.obj != null && msg.obj instanceof Runnable && msg.obj instanceof ITaskExt) {
                    switch (((ITaskExt) msg.obj).getThreadType()) {
                        case ITaskInfo.TASK_THREAD_WORK:
                        case ITaskInfo.TASK_THREAD_SPECIAL:
                        default:
                            // With the executor forbidden, the task runs inline on the event
                            // thread and blocks later messages until it returns.
                            if (PreloadOrangeConfig.getInstance().isForbidUseExecutor()) {
                                runInSequence((ITaskExt) msg.obj);
                            } else {
                                ThreadPoolExecutorFactory.getPulseExecutor().submitTask((Runnable) msg.obj);
                            }
                            break;
                        case ITaskInfo.TASK_THREAD_UI:
                            ThreadPoolExecutorFactory.getMainExecutor().submitTask((Runnable) msg.obj);
                            break;
                        case ITaskInfo.TASK_THREAD_SEQUENCE:
                            runInSequence((ITaskExt) msg.obj);
                            break;
                    }
                }
                break;
            case MANAGER_POST_READY_RUN_TASK:
                // arg1 is the parked task id, and obj, when it is a Message, is the parent's
                // result passed on to the task.
                if (msg.arg1 > 0) {
                    onTaskReadyRun(msg.arg1, (msg.obj != null && msg.obj instanceof Message) ? (Message) msg.obj : null);
                } else {
                    if (PulseX.debugLogEnabled) {
                        Log.e(ITaskInfo.WORK_TASK_TAG, "Sorry can't deal with msg: " + msg);
                    }
                }
                break;
            case MANAGER_POST_UPDATE_TASK_STATUS:
                // TASK_UI_BATCH_DONE only triggers a main-executor check.
                if (msg.arg1 == ITaskInfo.TASK_UI_BATCH_DONE) {
                    ThreadPoolExecutorFactory.getMainExecutor().triggerTaskCheck();
                    return;
                }
                // arg2 is the task id and arg1 the new status; an id of 0, which postTaskStatus
                // leaves for a plain Runnable, is ignored.
                if (msg.arg2 != 0) {
                    taskShop.updateTaskStatus(msg.arg2, msg.arg1, (msg.obj != null && msg.obj instanceof Message) ? (Message) msg.obj : null);
                }
                break;
            case MANAGER_POST_CANCEL_TASK:
                if (msg.obj == null) {
                    return;
                }
                // An Integer comes from cancelTask(int) and is cancelled by id directly.
                if (msg.obj instanceof Integer) {
                    onTaskCancelRun(((Integer) msg.obj).intValue());
                } else if (msg.obj instanceof Runnable) {
                    // A task that is its own runnable entity was never listed in queuedTasks by
                    // addNewTask, so it can only be cancelled by its id.
                    if ((msg.obj instanceof ITaskExt) && ((ITaskExt) msg.obj).getRunnableEntity() == ((ITaskExt) msg.obj)) {
                        onTaskCancelRun(((ITaskExt) msg.obj).getTaskID());
                        return;
                    }
                    // Otherwise every task id recorded under the runnable's identity hash is
                    // cancelled and the key is then dropped; for example, two Tasks wrapping one
                    // runnable put two ids under one key, and both are cancelled.
                    Runnable runnable = (msg.obj instanceof ITaskExt) ? ((ITaskExt) msg.obj).getRunnableEntity() : (Runnable) msg.obj;
                    int runKey = System.identityHashCode(runnable);
                    onTaskCancelRun(runKey, taskShop.queuedTasks.get(Integer.valueOf(runKey)));
                    taskShop.queuedTasks.remove(Integer.valueOf(runKey));
                }
                break;
            default:
                break;
        }
    }

    /**
     * All dealMessage work runs on this single named HandlerThread, so messages are handled one at
     * a time in queue order.
     */
    private void initManager() {
        taskShop = new TaskShopManager();
        eventThread = new HandlerThread(ITaskInfo.WORK_ZONE_TAG);
        eventThread.setPriority(Thread.NORM_PRIORITY);
        eventThread.start();
        eventHandler = new Handler(eventThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dealMessage(msg);
            }
        };
    }

    /**
     * Prunes the task's dependent and wait id lists in place and reports whether anything is still
     * pending. Dependent ids that are null, unknown to taskShop, END or DONE are dropped; wait ids
     * are dropped only when null, END or DONE. Example: dependents [7, null, 9] with 7 DONE and 9
     * QUEUE become [9], the method returns true, and the wait list is left unchecked.
     */
    private boolean isTaskHasRelyTask(ITaskExt task) {
        if (task == null) {
            return false;
        }

        boolean hasRelyTask = false;

        if (task.getDependentTasks() != null && task.getDependentTasks().size() > 0) {
            for (int i = 0; i < task.getDependentTasks().size(); i++) {
                Integer relyTaskId = task.getDependentTasks().get(i);
                if (relyTaskId == null) {
                    task.getDependentTasks().remove(i);
                    // Stepping back after remove(i) keeps the element that shifted into slot i
                    // from being skipped.
                    --i;
                    continue;
                }
                Integer relyTaskStatus = taskShop.getStatus(relyTaskId);
                if (relyTaskStatus == null) {
                    task.getDependentTasks().remove(i);
                    --i;
                } else if (relyTaskStatus.intValue() == ITaskInfo.TASK_STATUS_END || relyTaskStatus.intValue() == ITaskInfo.TASK_STATUS_DONE) {
                    task.getDependentTasks().remove(i);
                    --i;
                }
            }

            hasRelyTask = task.getDependentTasks().size() > 0;
        }

        if (!hasRelyTask && task.getWaitTasks() != null && task.getWaitTasks().size() > 0) {
            for (int i = 0; i < task.getWaitTasks().size(); i++) {
                Integer relyTaskId = task.getWaitTasks().get(i);
                if (relyTaskId == null) {
                    task.getWaitTasks().remove(i);
                    --i;
                    continue;
                }
                Integer relyTaskStatus = taskShop.getStatus(relyTaskId);
                if (relyTaskStatus == null) {
                    // Unlike a dependent id, a wait id with no status yet stays in the list, so
                    // the task keeps waiting for that id to appear and finish.
                    continue;
                } else if (relyTaskStatus.intValue() == ITaskInfo.TASK_STATUS_END || relyTaskStatus.intValue() == ITaskInfo.TASK_STATUS_DONE) {
                    task.getWaitTasks().remove(i);
                    --i;
                }
            }
            hasRelyTask = task.getWaitTasks().size() > 0;
        }

        return hasRelyTask;
    }

    private Message obtainNewMessage(int what) {
        return eventHandler.obtainMessage(what);
    }

    /**
     * 用于取消执行中的任务
     *
     * @param taskId 任务ID
     */
    private void onTaskCancelRun(int taskId) {
        // Status and reference are read before the task is erased from every shop map, because the
        // checks below still need them.
        Integer status = taskShop.statuses.get(taskId);
        ITaskExt task = taskShop.taskRefs.get(taskId);
        taskShop.taskRefs.remove(taskId);
        taskShop.tasks.remove(taskId);
        taskShop.pendingDeps.remove(taskId);
        taskShop.queuedTasks.remove(taskId);
        taskShop.statuses.remove(taskId);

        if (PulseX.debugLogEnabled) {
            for (Map.Entry<Integer, ITaskExt> ele : taskShop.taskRefs.entrySet()) {
                Log.e(ITaskInfo.WORK_TASK_TAG, "TaskID: " + ele.getKey() + " taskinfo : " + ele.getValue().getRunnableEntity() + " name: " + ele.getValue().getName());
            }
            Log.e(ITaskInfo.WORK_TASK_TAG, "Left task size: " + taskShop.taskRefs.size());
        }
        // A task that has reached END or DONE has already run, so there is nothing left to stop.
        if (status != null && (status.intValue() == ITaskInfo.TASK_STATUS_END || status.intValue() == ITaskInfo.TASK_STATUS_DONE)) {
            return;
        }
        if (task != null) {
            // A delayed task still waiting for its delay is only a message here; a cancel made by
            // runnable reaches it only this way.
            eventHandler.removeMessages(MANAGER_POST_DELAY_TASK, task);
            // UI tasks are cancelled on the main executor; other thread types go to the pulse
            // executor unless it is forbidden, because then they run inline.
            if (task.getThreadType() == ITaskInfo.TASK_THREAD_UI) {
                ThreadPoolExecutorFactory.getMainExecutor().cancelTask(task);
            } else {
                if (!(PreloadOrangeConfig.getInstance().isForbidUseExecutor())) {
                    ThreadPoolExecutorFactory.getPulseExecutor().cancelTask(task);
                }
            }
        } else {
            if (PulseX.debugLogEnabled) {
                Log.e(ITaskInfo.WORK_TASK_TAG, "Try cancel taskid " + taskId + " with no task!");
            }
        }
    }

    /**
     * Cancels each id that addNewTask listed under one runnable key; a null list means no task was
     * recorded for that runnable.
     */
    private void onTaskCancelRun(int runKey, List<Integer> taskIds) {
        if (taskIds == null) {
            if (PulseX.debugLogEnabled) {
                Log.e(ITaskInfo.WORK_TASK_TAG, "Try Cancel taskid null for runnalbe: " + runKey);
            }
            return;
        }
        for (Integer taskId : taskIds) {
            onTaskCancelRun(taskId);
        }
    }

    /**
     * 用于取消已经记录到消息池 但未到执行的消息
     */
    private void onTaskCancelRunForHandler(int taskId, int msgId) {
        if (PulseX.debugLogEnabled) {
            Log.e(ITaskInfo.WORK_TASK_TAG, "Try Cancel task for taskid " + taskId + " msgWhat: " + msgId);
        }
        // Runs on the caller's thread before the cancel message is queued, so messages still
        // waiting in the queue are removed at once rather than handled first.
        if (taskId != 0) {
            // Removes the pending postTask message, which was sent with the runnable's identity
            // hash as what and the task as obj.
            ITaskExt posted = postedTasks.remove(taskId);
            if (posted != null) {
                eventHandler.removeMessages(System.identityHashCode(posted.getRunnableEntity()), posted);
            }
            // If the task was already recorded, its pending delay message and any new-task message
            // for the same object are removed too.
            ITaskExt ref = taskShop.taskRefs.get(taskId);
            if (ref != null) {
                eventHandler.removeMessages(MANAGER_POST_DELAY_TASK, ref);
                eventHandler.removeMessages(System.identityHashCode(ref.getRunnableEntity()), ref);
            }
        }
        if (msgId != 0) {
            // By runnable key, every message with that what is removed, whatever its obj, and
            // matching postedTasks entries are dropped; the two-argument remove leaves an entry
            // alone if another task now sits under that id.
            eventHandler.removeMessages(msgId);
            for (ITaskExt posted : postedTasks.values()) {
                if (System.identityHashCode(posted.getRunnableEntity()) == msgId) {
                    postedTasks.remove(posted.getTaskID(), posted);
                }
            }
        }
    }

    private void onTaskReadyRun(int taskId, Message message) {
        // Taking the task out of the parked map means a second ready signal for the same id finds
        // nothing, so the task starts once; ids that were never parked or were already cancelled
        // are ignored.
        ITaskExt task = taskShop.tasks.remove(taskId);
        if (task != null) {
            beginRunTask(task, message);
        }
    }

    private void onTaskReadyRun(List<Integer> taskIds, Message message) {

        for (Integer taskId : taskIds) {
            if (taskId != null) {
                onTaskReadyRun(taskId.intValue(), message);
            }
        }

    }

    /**
     * 开始执行
     *
     * @param task          当前任务
     * @param pTaskInfoMsg 父任务执行结果消息
     */
    private void beginRunTask(ITaskExt task, Message pTaskInfoMsg) {
        if (task == null) {
            return;
        }
        // Marks the task TRY_BEGIN and hands over the parent's result Message before the delay or
        // the dispatch.
        taskShop.updateTaskStatus(task.getTaskID(), ITaskInfo.TASK_STATUS_TRY_BEGIN, null);
        task.updatePrefixResultMsg(pTaskInfoMsg);
        // A positive delay re-posts the task as a delayed message with the task as obj, so
        // cancelling can remove it by what and object; a delay of zero or less dispatches the task
        // now.
        if (task.getDelayTime() > 0) {
            Message msg = obtainNewMessage(MANAGER_POST_DELAY_TASK);
            msg.obj = task;
            eventHandler.sendMessageDelayed(msg, task.getDelayTime());
        } else {
            // UI goes to the main executor and SEQUENCE runs inline on the event thread; WORK,
            // SPECIAL and any other value use the pulse executor unless PreloadOrangeConfig
            // forbids it.
            switch (task.getThreadType()) {
                case ITaskInfo.TASK_THREAD_UI:
                    ThreadPoolExecutorFactory.getMainExecutor().submitTask(task);
                    break;
                case ITaskInfo.TASK_THREAD_SEQUENCE:
                    runInSequence(task);
                    break;
                case ITaskInfo.TASK_THREAD_WORK:
                case ITaskInfo.TASK_THREAD_SPECIAL:
                default:
                    if (PreloadOrangeConfig.getInstance().isForbidUseExecutor()) {
                        runInSequence(task);
                    } else {
                        ThreadPoolExecutorFactory.getPulseExecutor().submitTask(task);
                    }
                    break;
            }
        }
    }

    /**
     * 单线程执行
     *
     * @param task 任务执行者
     */
    private void runInSequence(ITaskExt task) {
        if (task == null) {
            return;
        }
        // Runs on the event thread itself, so no other message is handled until the task returns;
        // the status goes to BEGIN, then END, then DONE, and DONE carries the task's result
        // Message.
        taskShop.updateTaskStatus(task.getTaskID(), ITaskInfo.TASK_STATUS_BEGIN, null);
        try {
            if (PulseX.debugLogEnabled) {
                Log.e(ITaskInfo.WORK_TASK_TAG, "Begin Run: " + task.getTaskID() + " runnable: " + task.getRunnableEntity() + " name: " + task.getName());
            }
            task.run();
            if (PulseX.debugLogEnabled) {
                Log.e(ITaskInfo.WORK_TASK_TAG, "End Run: " + task.getTaskID() + " runnable: " + task.getRunnableEntity() + " name: " + task.getName());
            }
        } catch (Exception e) {
            // With debug logging on, the exception propagates out of the handler; otherwise it is
            // printed and the task still moves to END and DONE.
            if (PulseX.debugLogEnabled) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        taskShop.updateTaskStatus(task.getTaskID(), ITaskInfo.TASK_STATUS_END, null);
        taskShop.updateTaskStatus(task.getTaskID(), ITaskInfo.TASK_STATUS_DONE, task.getTaskResultMsg());
    }

    @Override
    public void postTask(ITaskExt task) {
        if (task == null) {
            return;
        }
        // 以runnable的identityHashCode作为what，便于按runnable移除未处理的消息
        int runKey = System.identityHashCode(task.getRunnableEntity());
        Message msg = obtainNewMessage(runKey);
        msg.obj = task;
        msg.arg1 = MANAGER_POST_NEW_TASK;
        msg.arg2 = MANAGER_POST_NEW_TASK;
        if (PulseX.debugLogEnabled) {
            Objects.toString(task.getRunnableEntity());
        }
        // Recorded before sending, so a cancel made before dealMessage handles the message can
        // find and remove it; addNewTask drops the entry.
        postedTasks.put(task.getTaskID(), task);
        eventHandler.sendMessage(msg);
    }

    //接受外界 对任务状态的调度
    @Override
    public void postTaskStatus(int status, int taskid, Message msg) {
        // Status goes in arg1, the task id in arg2 and the optional result Message in obj, which
        // is the layout dealMessage reads.
        Message message = obtainNewMessage(MANAGER_POST_UPDATE_TASK_STATUS);
        message.arg1 = status;
        message.obj = msg;
        message.arg2 = taskid;
        eventHandler.sendMessage(message);
    }

    @Override
    public void postTaskStatus(int status, Runnable runnable, Message msg) {
        Message message = obtainNewMessage(MANAGER_POST_UPDATE_TASK_STATUS);
        message.arg1 = status;
        message.obj = msg;
        // Only an ITaskExt carries an id; for any other runnable arg2 stays 0, and the update is
        // dropped unless the status is TASK_UI_BATCH_DONE.
        if (runnable instanceof ITaskExt) {
            message.arg2 = ((ITaskExt) runnable).getTaskID();
        }
        eventHandler.sendMessage(message);
    }

    public void postReadyRunTask(int taskid, Message pmsg) {
        // dealMessage logs and drops ids of 0 or less.
        Message message = obtainNewMessage(MANAGER_POST_READY_RUN_TASK);
        message.arg1 = taskid;
        message.obj = pmsg;
        eventHandler.sendMessage(message);
    }

    public void postReadyRunTasks(List<Integer> taskids, Message pmsg) {
        // Sends one ready-run message per id, and all of them share the same parent Message.
        if (CollectionUtils.isEmpty(taskids)) {
            return;
        }
        for (Integer id : taskids) {
            postReadyRunTask(id, pmsg);
        }
    }

    @Override
    public void cancelTask(int taskId) {
        if (taskId <= 0) {
            return;
        }
        Message message = obtainNewMessage(MANAGER_POST_CANCEL_TASK);
        message.obj = taskId;
        // Queued messages for the id are purged synchronously, and the cancel message then goes to
        // the front so it is handled before any ready-run or delay message already waiting.
        onTaskCancelRunForHandler(taskId, 0);
        eventHandler.sendMessageAtFrontOfQueue(message);
    }

    @Override
    public void cancelTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // An ITaskExt is cancelled by its id, and a plain runnable by its identity hash, which
        // matches the what of its postTask message and its key in queuedTasks; for example,
        // commitCommonTask(r) wraps r in a Task whose entity is r, so cancel(r) finds that Task
        // this way.
        if (runnable instanceof ITaskExt) {
            cancelTask(((ITaskExt) runnable).getTaskID());
        } else {
            onTaskCancelRunForHandler(0, System.identityHashCode(runnable));
            Message message = obtainNewMessage(MANAGER_POST_CANCEL_TASK);
            message.obj = runnable;
            eventHandler.sendMessageAtFrontOfQueue(message);
        }
    }

    @Override
    public void run() {

    }

    private void addNewTask(ITaskExt task) {
        if (task == null) {
            return;
        }
        // The two-argument remove keeps a newer postTask entry under the same id from being
        // dropped.
        postedTasks.remove(task.getTaskID(), task);
        Integer currentStatus = taskShop.getStatus(task.getTaskID());
        // Statuses 1 to 4 (QUEUE through END) mean the id is already in flight, so the repeat is
        // ignored; no status, FLOAT, or DONE and above lets it be recorded again, so a task
        // resubmitted after DONE (5) runs again.
        if (currentStatus != null && currentStatus.intValue() > ITaskInfo.TASK_STATUS_FLOAT && currentStatus.intValue() < ITaskInfo.TASK_STATUS_DONE) {
            if (PulseX.debugLogEnabled) {
                Log.e(ITaskInfo.WORK_TASK_TAG, "Task has added for " + task.getTaskID());
            }
            return;
        }
        if (PulseX.debugLogEnabled) {
            Log.e(ITaskInfo.WORK_TASK_TAG, "Recorad task " + task.getTaskID() + " into Spacex");
        }
        Runnable runnable = task.getRunnableEntity();
        // Only a task that wraps another runnable is listed under that runnable's key, and
        // cancelling by runnable in dealMessage relies on this.
        if (runnable != task) {
            int runKey = System.identityHashCode(runnable);
            ArrayList<Integer> taskIds = taskShop.queuedTasks.get(runKey);
            if (taskIds == null) {
                taskIds = new ArrayList<>();
                taskShop.queuedTasks.put(runKey, taskIds);
            }
            taskIds.add(Integer.valueOf(task.getTaskID()));
        }
        taskShop.taskRefs.put(task.getTaskID(), task);
        taskShop.statuses.put(task.getTaskID(), ITaskInfo.TASK_STATUS_QUEUE);
        taskShop.updateTaskStatus(task.getTaskID(), ITaskInfo.TASK_STATUS_FLOAT, null);
        // A task still waiting is registered with taskShop under both lists, with its remaining
        // ids merged into one set in pendingDeps (an id in both lists counts once), and it is
        // parked in tasks until onTaskReadyRun takes it out; otherwise it starts at once with no
        // parent Message.
        if (isTaskHasRelyTask(task)) {
            taskShop.addDependents(task.getTaskID(), task.getDependentTasks());
            taskShop.addDependents(task.getTaskID(), task.getWaitTasks());
            ArraySet<Integer> depends = new ArraySet<Integer>();
            if (task.getDependentTasks() != null) {
                depends.addAll(task.getDependentTasks());
            }
            if (task.getWaitTasks() != null) {
                depends.addAll(task.getWaitTasks());
            }
            taskShop.pendingDeps.put(task.getTaskID(), depends);
            taskShop.tasks.put(task.getTaskID(), task);
        } else {
            beginRunTask(task, null);
        }
    }
}
