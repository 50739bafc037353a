package com.youku.middlewareservice.provider.task;

/**
 * Task priority, most urgent first; the value matches OneScheduler's Priority numbering.
 */
public enum Priority {
    IMMEDIATE(0),
    IMPERATIVE(1),
    HIGH(2),
    NORMAL(3),
    LOW(4);

    private final int value;

    Priority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Thread priority a task of this priority runs at. */
    public int threadPriority() {
        return this == IMMEDIATE || this == IMPERATIVE ? Thread.MAX_PRIORITY
                : this == LOW ? Thread.MIN_PRIORITY : Thread.NORM_PRIORITY;
    }
}
