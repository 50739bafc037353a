// Stand-in for the OneScheduler thread-pool SDK (not served): kind of work; picks the default pool of a task
// that names no registered pool. The ordinal is the SDK's numeric value.
package com.alibaba.android.onescheduler;

public enum TaskType {
    NORMAL,
    IO,
    CPU,
    RPC,
    SCHEDULER;

    /** The type whose numeric value (ordinal) is {@code value}; NORMAL for an unknown value. */
    public static TaskType fromValue(int value) {
        return value >= 0 && value < values().length ? values()[value] : NORMAL;
    }
}
