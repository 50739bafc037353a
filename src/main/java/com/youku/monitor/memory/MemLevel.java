package com.youku.monitor.memory;

/**
 * Java-heap pressure levels, from plenty of room to none left; EXCEPTION when the heap figures
 * make no sense.
 */
public enum MemLevel {
    NORMAL, HIGH, DANGEROUS, CRITICAL, EXCEPTION
}
