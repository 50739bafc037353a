package com.youku.middlewareservice.provider.task;

/**
 * How a delayed task repeats: once, at a fixed rate, or with a fixed delay between runs.
 */
public enum DelayType {
    ONE(0),
    FIXED_RATE(1),
    FIXED_DELAY(2);

    private final int value;

    DelayType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
