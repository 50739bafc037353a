// Stand-in for the OneScheduler thread-pool SDK (not served): kind of work; picks the default pool of a task
// that names no registered pool.
package com.alibaba.android.onescheduler;

public enum TaskType {
    NORMAL,
    IO,
    CPU
}
