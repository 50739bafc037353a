/*
 * Numbers the task lifecycle from FLOAT_STATUS at 0 up to DONE at 5, and declares callbacks for
 * queueing, starting, ending and completion.
 */
package com.youku.android.pulsex.workzone;

public interface ITaskStatusListener {

    int TASK_STATUS_DONE = 5;
    int TASK_STATUS_END = 4;
    int TASK_STATUS_BEGIN = 3;
    int TASK_STATUS_TRY_BEGIN = 2;
    int TASK_STATUS_QUEUE = 1;
    int TASK_STATUS_FLOAT_STATUS = 0;

    void beginRun(Runnable runnable);

    void queue(Runnable runnable);

    void endRun(Runnable runnable);

    void done(Runnable runnable);
}
