/*
 * The values are fixed at construction and only read back through the getters, and subclasses
 * supply run. A task meant to run at once uses the three-argument constructor.
 */
package com.youku.middlewareservice.provider.task;

/**
 * A Runnable that carries its scheduling: name, type, priority and, for delayed tasks, the delay
 * type and times in milliseconds. YKExecutorService reads these.
 */
public abstract class YKRunnable implements Runnable {

    private final String name;
    private final TaskType type;
    private final Priority priority;
    private final DelayType delayType;
    private final long initialDelayTime;
    private final long delayTime;

    public YKRunnable(String name, TaskType type, Priority priority) {
        // A null delay type with both times 0 marks a task that is not delayed.
        this(name, type, priority, null, 0, 0);
    }

    /**
     * Times are in milliseconds. delayTime is the gap between repeats for FIXED_RATE or
     * FIXED_DELAY.
     */
    public YKRunnable(String name, TaskType type, Priority priority, DelayType delayType,
                      long initialDelayTime, long delayTime) {
        this.name = name;
        this.type = type;
        this.priority = priority;
        this.delayType = delayType;
        this.initialDelayTime = initialDelayTime;
        this.delayTime = delayTime;
    }

    public String getName() {
        return name;
    }

    public TaskType getType() {
        return type;
    }

    public Priority getPriority() {
        return priority;
    }

    public DelayType getDelayType() {
        return delayType;
    }

    public long getInitialDelayTime() {
        return initialDelayTime;
    }

    public long getDelayTime() {
        return delayTime;
    }
}
