// Stand-in for the OneScheduler thread-pool SDK (not served): the settings of one task, filled in by callers.
package com.alibaba.android.onescheduler.task;

import com.alibaba.android.onescheduler.CallableCallback;
import com.alibaba.android.onescheduler.DelayType;
import com.alibaba.android.onescheduler.Priority;
import com.alibaba.android.onescheduler.TaskType;

import java.util.concurrent.Callable;

public class OneTaskBuilderImpl {
    /** Priority within the pool (default NORMAL). */
    public Priority a = Priority.NORMAL;
    /** Name of the OneScheduler pool to run on. */
    public String b;
    /** Task name (used for logging). */
    public String c;
    /** Work to run, if any. */
    public Runnable d;
    /** Callable to run, if any; its result goes to f. */
    public Callable e;
    /** Receives the Callable's result. */
    public CallableCallback f;
    /** Task type; picks the default pool when b is not a registered pool. */
    public TaskType g = TaskType.NORMAL;
    /** Whether f is called on the Android main thread instead of the worker thread. */
    public boolean h;
    /** Milliseconds before the first run of a delayed task (used only when m is set). */
    public long k;
    /** Milliseconds between runs of a repeating task (FIXED_RATE or FIXED_DELAY). */
    public long l;
    /** How the task is delayed or repeated; null runs it once, at once. */
    public DelayType m;
}
