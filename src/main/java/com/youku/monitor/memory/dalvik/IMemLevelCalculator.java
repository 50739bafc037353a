package com.youku.monitor.memory.dalvik;

import com.youku.monitor.memory.MemLevel;

/** Rates the Java heap's pressure and tells how many bytes can still be used. */
public interface IMemLevelCalculator {
    MemLevel calculateLevel();

    long getFreeMemoryByte();
}
