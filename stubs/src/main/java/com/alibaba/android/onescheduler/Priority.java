// Stand-in for the OneScheduler thread-pool SDK (not served): task priority, most urgent first; within a pool
// IMMEDIATE runs before IMPERATIVE before HIGH before NORMAL before LOW. The ordinal is the SDK's numeric value.
package com.alibaba.android.onescheduler;

public enum Priority {
    IMMEDIATE,
    IMPERATIVE,
    HIGH,
    NORMAL,
    LOW;

    /** The priority whose numeric value (ordinal) is {@code value}; NORMAL for an unknown value. */
    public static Priority fromValue(int value) {
        return value >= 0 && value < values().length ? values()[value] : NORMAL;
    }
}
