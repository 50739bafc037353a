package com.youku.middlewareservice.provider.task;

/**
 * Kind of work a task does; the value matches OneScheduler's TaskType numbering.
 */
public enum TaskType {
    NORMAL(0),
    IO(1),
    CPU(2),
    RPC(3),
    SCHEDULER(4);

    private final int value;

    TaskType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
