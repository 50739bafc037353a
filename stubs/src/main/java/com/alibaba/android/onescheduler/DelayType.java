// Stand-in for the OneScheduler thread-pool SDK (not served): how a delayed task repeats: once, at a fixed rate,
// or with a fixed delay between runs. The ordinal is the SDK's numeric value.
package com.alibaba.android.onescheduler;

public enum DelayType {
    ONE,
    FIXED_RATE,
    FIXED_DELAY;

    /** The delay type whose numeric value (ordinal) is {@code value}; null (no delay) for an unknown value. */
    public static DelayType fromValue(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
