/*
 * Base class for tasks; subclasses supply run(). Each instance takes a fresh ID from the shared
 * counter when it is created, and it carries public scheduling fields whose defaults are normal
 * priority, work type and sequence threading. commit hands the task to PulseX and returns its ID,
 * and cancel asks TaskManager to cancel that ID. The wait and dependent lists are created on first
 * add. beforeRunning and endRunning stamp wall-clock times, and endRunning logs the difference as
 * the run duration.
 */
package com.youku.android.pulsex.workzone;

import android.os.Message;
import android.util.Log;

import androidx.annotation.CallSuper;

import com.youku.android.pulsex.ITaskInfo;
import com.youku.android.pulsex.PulseX;
import com.youku.android.pulsex.manager.TaskManager;
import com.youku.android.pulsex.tools.WorkZoneUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务基础类
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class TaskRunnable implements ITaskExt {

    public String name;

    // IDs start at 1 because the counter begins at 0 and is incremented before use. The ID is
    // fixed at construction, before commit.
    private int id = WorkZoneUtils.idGenerator.incrementAndGet();
    public int delayTime = 0;
    public int priority = ITaskInfo.TASK_PRIOR_NORMAL_LEVEL;
    public int type = ITaskInfo.TASK_TYPE_WORK;
    public int threadType = ITaskInfo.TASK_THREAD_SEQUENCE;

    public Message prefixTaskResult;
    public Message taskEndResult;

    public List<Integer> waitTasks;
    public List<Integer> dependentTasks;

    public long startTime;
    public long endTime;
    // Set at construction, unlike startTime, which is set only by beforeRunning.
    public long recordTime = System.currentTimeMillis();

    @Override
    public int getTaskID() {
        return id;
    }

    // @CallSuper requires overrides to call this, so the task still reaches PulseX.
    @CallSuper
    @Override
    public int commit() {
        PulseX.getInstance().commit(this);
        return id;
    }

    @Override
    public void cancel() {
        TaskManager.getInstance().cancelTask(id);
    }

    @Override
    public final void updatePrefixResultMsg(Message msg) {
        prefixTaskResult = msg;
    }

    @Override
    public final Message getPrefixTaskResultMsg() {
        return prefixTaskResult;
    }

    @Override
    public final Message getTaskResultMsg() {
        return taskEndResult;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public int getTaskType() {
        return type;
    }

    @Override
    public int getThreadType() {
        return threadType;
    }

    @Override
    public void addDWaitTask(int task) {
        // Each list stays null until its first add, so getWaitTasks and getDependentTasks can
        // return null.
        if (waitTasks == null) {
            waitTasks = new ArrayList<>();
        }
        waitTasks.add(task);
    }

    @Override
    public void addDependentTask(int task) {
        if (dependentTasks == null) {
            dependentTasks = new ArrayList<>();
        }
        dependentTasks.add(task);
    }

    @Override
    public List<Integer> getWaitTasks() {
        return waitTasks;
    }

    @Override
    public List<Integer> getDependentTasks() {
        return dependentTasks;
    }

    @Override
    public int getDelayTime() {
        return delayTime;
    }

    @Override
    public Runnable getRunnableEntity() {
        // Returns this task, so the entity to run and the task are the same object.
        return this;
    }

    @Override
    public int beforeRunning() {
        startTime = System.currentTimeMillis();
        return 0;
    }

    @Override
    public void endRunning() {
        endTime = System.currentTimeMillis();
        // Example: startTime 1000 and endTime 1250 log a time of 250. If beforeRunning never ran,
        // startTime is 0 and the logged figure is the raw clock value.
        if(PulseX.debugLogEnabled)
            Log.e("SpaceXWorkTask", "End run task name id: " + getTaskID() + " time: " + (endTime - startTime));
    }

    // Empty by default; TaskShopManager calls it when the task reaches DONE.
    @Override
    public void done() {

    }
}
