package com.youku.arch.apm.core.evaluator;

/**
 * Device facts used by the local device scoring. A value that can't be read is
 * DeviceEvaluator.Status.UN_KNOW.code.
 */
public interface DeviceInfoCollector {

    /**
     * True once the values below can be read; scoring waits until then.
     */
    boolean isReady();

    DeviceEvaluator.AbiType cpuArch();

    /**
     * Highest max frequency, in GHz, of cores 0 to coreCount - 1.
     */
    float cpuMaxFreq(int coreCount);

    int cpuCount();

    /**
     * {total, free} internal storage in GB.
     */
    int[] storageInfo();

    /**
     * {total, used} memory in MB.
     */
    long[] memoryInfo();

    /**
     * Total memory in MB.
     */
    long totalMemory();

    /**
     * {memoryClass, largeMemoryClass} in MB, or null when unknown.
     */
    int[] memoryLimit();

    float screenDensity();

    int screenWidth();

    int screenHeight();

    int osVersion();

    /**
     * How many months the device has been in use.
     */
    int useTimeAsMonth();
}
