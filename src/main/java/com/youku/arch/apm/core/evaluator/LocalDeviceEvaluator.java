/*
 * Holds the shared state of one local device evaluation: the raw device facts, a running flag, and
 * the resulting score and level. Score and level start at the UN_INIT status code and are
 * overwritten by LocalDeviceEvaluatorTask, and toString renders everything one field per line for
 * debug logging.
 */
package com.youku.arch.apm.core.evaluator;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 设备评估分数计算类
 */
final class LocalDeviceEvaluator {
    public final DeviceEvaluator.DeviceInfo deviceInfo;
    public final AtomicBoolean running;
    /**
     * Volatile so that a score or level written by the evaluating task is visible to readers on
     * other threads without locking.
     */
    public volatile int level;
    public volatile int score;

    public LocalDeviceEvaluator() {
        this.deviceInfo = new DeviceEvaluator.DeviceInfo();
        this.running = new AtomicBoolean(false);
        // Starting both at UN_INIT lets a reader tell that no evaluation has finished yet.
        this.score = DeviceEvaluator.Status.UN_INIT.code;
        this.level = DeviceEvaluator.Status.UN_INIT.code;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("LocalDeviceEvaluator{").append("\n");
        builder.append("[ Score ]=").append(score).append(", ").append("\n");
        builder.append("[ Level ]=").append(level).append(", ").append("\n");
        builder.append("cpuCount=").append(deviceInfo.cpuCount).append(", ").append("\n");
        builder.append("osVer=").append(deviceInfo.osVer).append(", ").append("\n");
        builder.append("totalMemory=").append(deviceInfo.totalMemory).append(", ").append("\n");
        builder.append("memoryClass=").append(deviceInfo.memoryClass).append(", ").append("\n");
        builder.append("largeMemoryClass=").append(deviceInfo.largeMemoryClass).append(", ").append("\n");
        builder.append("screenWidth=").append(deviceInfo.screenWidth).append(", ").append("\n");
        builder.append("screenHeight=").append(deviceInfo.screenHeight).append(", ").append("\n");
        builder.append("screenDensity=").append(deviceInfo.screenDensity).append(", ").append("\n");
        builder.append("cpuMaxFreq=").append(deviceInfo.cpuMaxFreq).append(", ").append("\n");
        builder.append("useTimeAsMonth=").append(deviceInfo.useTimeAsMonth).append(", ").append("\n");
        builder.append("innerSize=").append(deviceInfo.innerSize).append(", ").append("\n");
        builder.append("innerFree=").append(deviceInfo.innerFree).append(", ").append("\n");
        // The architecture is printed by its enum constant name and closes the list without a
        // trailing comma.
        builder.append("cpuArch=").append(deviceInfo.cpuArch.name());
        builder.append("\n").append("}");
        return builder.toString();
    }
}
