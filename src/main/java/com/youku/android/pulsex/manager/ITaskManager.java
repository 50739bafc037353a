/*
 * Declares the scheduler's posting and cancelling API and the message codes TaskManager uses: the
 * codes serve as Message.what, and MANAGER_POST_NEW_TASK also marks new-task messages through arg1
 * and arg2.
 */
package com.youku.android.pulsex.manager;

import android.os.Message;

import com.youku.android.pulsex.workzone.ITaskExt;

public interface ITaskManager {

    public static final int MANAGER_POST_CANCEL_TASK = 10003;
    public static final int MANAGER_POST_DELAY_TASK = 10001;
    public static final int MANAGER_POST_NEW_TASK = 10000;
    public static final int MANAGER_POST_READY_RUN_TASK = 10002;
    public static final int MANAGER_POST_UPDATE_TASK_STATUS = 100;


    void postTask(ITaskExt task);

    void postTaskStatus(int status, int taskid, Message msg);

    void cancelTask(int taskid);

    void cancelTask(Runnable runnable);

    void postTaskStatus(int status, Runnable runnable, Message msg);

}
