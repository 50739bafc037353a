/*
 * Tracks scheduler state per task ID: a status for each task, live task objects for lifecycle
 * callbacks, and dependency links in both directions. addDependents fills the reverse index from a
 * dependency to the tasks waiting on it. updateTaskStatus stores each new status and calls the
 * matching hook on the task. On DONE it also drops the task's references, trims old DONE statuses,
 * and passes any waiter whose last pending dependency just finished to TaskManager to run. None of
 * the ArrayMaps has locking of its own.
 */
package com.youku.android.pulsex.manager;

import android.os.Message;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import com.youku.android.pulsex.PulseX;
import com.youku.android.pulsex.tools.CollectionUtils;
import com.youku.android.pulsex.workzone.ITaskExt;
import com.youku.android.pulsex.workzone.ITaskStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Space X 中枢管理器
 */
public class TaskShopManager {

    public ArrayMap<Integer, ITaskExt> tasks = new ArrayMap();

    //存储任务相关状态
    public ArrayMap<Integer, Integer> statuses = new ArrayMap<>();

    // 记录任务依赖
    public ArrayMap<Integer, ArraySet<Integer>> dependents = new ArrayMap();
    /**
     * Live task objects by ID; updateTaskStatus calls their hooks and removes the entry once the
     * task reaches DONE.
     */
    public ArrayMap<Integer, ITaskExt> taskRefs = new ArrayMap<>();

    /**
     * For each waiting task ID, the dependency IDs it still waits on; when a set empties, the
     * waiter is released and its entry removed.
     */
    public ArrayMap<Integer, ArraySet<Integer>> pendingDeps = new ArrayMap();
    public ArrayMap<Integer, ArrayList<Integer>> queuedTasks = new ArrayMap();

    /**
     * Builds only the reverse index: each ID in waitTasks maps to the set of tasks waiting on it,
     * and pendingDeps is not touched here. Null IDs are skipped, a repeated pair has no effect
     * because the set holds it once, and a null or empty list does nothing.
     */
    public final void addDependents(int taskID, List<Integer> waitTasks) {
        if (CollectionUtils.isEmpty(waitTasks)) {
            return;
        }
        for (Integer dependencyId : waitTasks) {
            if (dependencyId == null) {
                continue;
            }
            ArraySet<Integer> set = dependents.get(dependencyId);
            if (set == null) {
                set = new ArraySet();
                dependents.put(dependencyId, set);
            }
            set.add(taskID);
        }
    }

    /**
     * 获取Task的,状态
     */
    public Integer getStatus(int taskID) {
        // Null when no status was ever stored for the ID or when its DONE entry has been trimmed.
        return statuses.get(taskID);
    }

    public void updateTaskStatus(int taskID, int status, Message prefixTaskEndMsg) {
        // Maps the six known constants to labels for the log; any other value is logged as
        // INVALID.
        if(PulseX.debugLogEnabled)
            Log.e("SpaceXWorkTask", "Update task id: " + taskID + " task status: " +
                    (status == ITaskStatusListener.TASK_STATUS_DONE ? "DONE" :
                            (status == ITaskStatusListener.TASK_STATUS_BEGIN ? "BEGIN" : (status == ITaskStatusListener.TASK_STATUS_END ? "END" :
                                    (status == ITaskStatusListener.TASK_STATUS_FLOAT_STATUS ? "FLOAT_STATUS" :
                                            (status == ITaskStatusListener.TASK_STATUS_QUEUE ? "QUEUE" :
                                                    (status == ITaskStatusListener.TASK_STATUS_TRY_BEGIN ? "TASK_STATUS_TRY_BEGIN" : "INVALID"))))))
            );
        statuses.put(taskID, status);
        // The hook runs after the new status is stored, so a hook that reads getStatus sees the
        // new value.
        ITaskExt taskRunnable = taskRefs.get(taskID);
        if (taskRunnable != null) {
            switch (status) {
                case ITaskStatusListener.TASK_STATUS_BEGIN:
                    taskRunnable.beforeRunning();
                    break;
                case ITaskStatusListener.TASK_STATUS_END:
                    taskRunnable.endRunning();
                    break;
                case ITaskStatusListener.TASK_STATUS_DONE:
                    taskRunnable.done();
                    break;
                default:
                    break;
            }
        }
        // Cleanup and release happen only on DONE; the other statuses are just stored and passed
        // to their hooks.
        if (status == ITaskStatusListener.TASK_STATUS_DONE) {
            taskRefs.remove(taskID);
            queuedTasks.remove(taskID);
            // Trimming starts only above 10000 stored statuses and stops at 100. Passes walk up
            // from index 0, which in ArrayMap holds the lowest key hash, i.e. the lowest ID. There
            // are at most taskCount passes.
            int taskCount = statuses.size();
            if (taskCount > 10000) {
                int index = 0;
                while (statuses.size() > 100 && taskCount > 0) {
                    taskCount--;
                    Integer previous = statuses.valueAt(index);
                    // After removeAt the next entry slides into the same index, so index advances
                    // only past entries that are not DONE; the DONE entry just stored for this
                    // task can be trimmed as well.
                    if (previous == ITaskStatusListener.TASK_STATUS_DONE) {
                        statuses.removeAt(index);
                    } else {
                        index++;
                    }
                }
            }

            ArrayList<Integer> pendingTasks = null;
            // Release is skipped when no task is waiting on anything.
            if (pendingDeps != null && pendingDeps.size() != 0) {
                // 被依赖的任务完成了,找出依赖该taskID的任务,通知
                ArraySet<Integer> taskDepends = dependents.get(taskID);
                if (!CollectionUtils.isEmpty(taskDepends)) {
                    pendingTasks = new ArrayList(4);
                    for (Integer pending : taskDepends) {
                        if (pending == null) {
                            continue;
                        }
                        // Example: task 9 waits on 3 and 4, so pendingDeps holds 9→{3,4}. When 3
                        // is DONE the set becomes {4}. When 4 is DONE it empties, and 9 is
                        // released and removed.
                        ArraySet<Integer> stashDepends = pendingDeps.get(pending);
                        if (CollectionUtils.isEmpty(stashDepends)) {
                            // A waiter that has no pending set left is dropped without being
                            // released.
                            pendingDeps.remove(pending);
                            continue;
                        }
                        stashDepends.remove(taskID);
                        if (stashDepends.size() == 0) {
                            pendingTasks.add(pending);
                            pendingDeps.remove(pending);
                        }
                    }
                    dependents.remove(taskID);
                }
            }

            if (!CollectionUtils.isEmpty(pendingTasks)) {
                // The released IDs and the message passed in go to TaskManager together in one
                // call.
                TaskManager.getOriginalInstance().postReadyRunTasks(pendingTasks, prefixTaskEndMsg);
            }
        }
    }

}
