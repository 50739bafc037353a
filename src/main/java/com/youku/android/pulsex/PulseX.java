/*
 * Implements IPulseX as a lazily created singleton that forwards commits and cancels to the
 * TaskManager singleton and wraps bare Runnables in Task objects. A static flag turns debug
 * logging on here and in TaskManager, where it also lets an exception thrown by an inline task
 * propagate instead of being printed.
 */
package com.youku.android.pulsex;

import android.content.Context;
import android.util.Log;

import com.taobao.phenix.intf.Phenix;
import com.youku.android.pulsex.manager.TaskManager;
import com.youku.android.pulsex.tools.CollectionUtils;
import com.youku.android.pulsex.workzone.ITaskExt;

import java.util.List;

public class PulseX implements IPulseX {
    /**
     * Taken from Phenix in getInstance, and read again on every later call while it is still null.
     */
    public Context applicationContext;
    public static boolean debugLogEnabled = false;
    public static volatile PulseX instance;

    /**
     * Double-checked lazy creation; the volatile field makes the finished instance visible to
     * other threads.
     */
    public static IPulseX getInstance() {
        if (instance == null) {
            synchronized (PulseX.class) {
                if (instance == null) {
                    instance = new PulseX();
                }
            }
        }

        if (instance.applicationContext == null) {
            instance.applicationContext = Phenix.instance().applicationContext();
        }
        return instance;
    }

    @Override
    public void cancel(int taskId) {
        TaskManager.getInstance().cancelTask(taskId);
    }

    @Override
    public void closeLog() {
        debugLogEnabled = false;
    }

    @Override
    public void commit(ITaskExt task) {
        if (task == null) {
            return;
        }
        TaskManager.getInstance().postTask(task);
    }

    @Override
    public int commitCommonTask(Runnable runnable) {
        return commitCommonTask(runnable, ITaskInfo.TASK_THREAD_SEQUENCE, 0);
    }

    @Override
    public Context getApplicationContext() {
        return applicationContext;
    }

    @Override
    public void openLog() {
        debugLogEnabled = true;
    }

    @Override
    public void cancel(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (debugLogEnabled) {
            Log.e(ITaskInfo.WORK_TASK_TAG, "Cancel task with id: " +
                    System.identityHashCode(runnable) +
                    " runnable class : " + runnable.getClass().getSimpleName());
        }
        TaskManager.getInstance().cancelTask(runnable);
    }

    @Override
    public void commit(List<ITaskExt> tasks) {
        // Null or empty lists are skipped; each element goes through postTask, which ignores null
        // entries.
        if (CollectionUtils.isEmpty(tasks)) {
            return;
        }
        for (ITaskExt task : tasks) {
            TaskManager.getInstance().postTask(task);
        }
    }

    @Override
    public int commitCommonTask(Runnable runnable, int threadType, int delayTime) {
        // Returns -1 for a null runnable; otherwise wraps it in a new Task with normal priority,
        // work type and no dependencies, and returns what Task.commit gives.
        if (runnable == null) {
            return -1;
        }
        Task.TaskBuild builder = new Task.TaskBuild(runnable);
        builder.threadType = threadType;
        builder.delayTime = delayTime;
        Task task = new Task();
        task.priority = ITaskInfo.TASK_PRIOR_NORMAL_LEVEL;
        int threadP = builder.threadType;
        // Thread types outside 0..3 fall back to SEQUENCE: commitCommonTask(r) gives SEQUENCE with
        // no delay, and commitCommonTask(r, 7, 100) also runs in sequence, after 100 ms.
        if (threadP < 0 || threadP > 3) {
            threadP = ITaskInfo.TASK_THREAD_SEQUENCE;
        }
        task.threadType = threadP;
        task.type = ITaskInfo.TASK_TYPE_WORK;
        task.dependentTasks = null;
        task.waitTasks = null;
        task.bizRunnable = builder.bizRunnable;
        task.delayTime = builder.delayTime;
        task.name = null;
        if (debugLogEnabled) {
            Log.e("SpaceXWorkTask", "Add new task with RunnableId: " +
                    System.identityHashCode(runnable) +
                    " runnable class : " + runnable.getClass().getSimpleName() +
                    " taskID: " + task.getTaskID() + " delayTime: " + task.getDelayTime());
        }
        return task.commit();
    }
}
