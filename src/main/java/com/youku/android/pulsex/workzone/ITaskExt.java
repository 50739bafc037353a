/*
 * Extends ITask with scheduling attributes (type, priority, thread type, delay), ID lists of tasks
 * it waits on and tasks depending on it, result messages passed between tasks, and hooks for
 * start, end and completion.
 */
package com.youku.android.pulsex.workzone;

import android.os.Message;

import java.util.List;

/***
 * ITask的扩展接口
 */
public interface ITaskExt extends ITask {

    int getTaskType();

    String getName();

    int getPriority();

    void updatePrefixResultMsg(Message msg);

    Message getPrefixTaskResultMsg();

    Message getTaskResultMsg();

    void addDWaitTask(int task);

    void addDependentTask(int task);

    List<Integer> getWaitTasks();

    List<Integer> getDependentTasks();

    int getThreadType();


    /**
     * 针对延时任务提供的API
     * */
    int getDelayTime();

    Runnable getRunnableEntity();

    int beforeRunning();

    void endRunning();

    void done();
}
