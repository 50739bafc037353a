// Stand-in for the OneScheduler thread-pool SDK (not served): task priority; within a pool HIGH runs before NORMAL before LOW.
package com.alibaba.android.onescheduler;

public enum Priority {
    HIGH,
    NORMAL,
    LOW
}
