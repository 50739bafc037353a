/*
 * Sorts the Java heap the process can still use into memory levels by fixed byte thresholds, and
 * reports the bytes left above the critical mark.
 */
package com.youku.monitor.memory.dalvik;

import android.os.SystemClock;

import com.youku.monitor.memory.MemLevel;

public class MemLevelCalculator implements IMemLevelCalculator{

    public long lastCalculateTime = -1;



    /**
     * Unused growth room plus free space. For example, max 256MB, total 200MB and free 8MB give
     * 64MB.
     */
    public final long getAvailableJavaHeap() {
        return (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory());
    }

    @Override
    public MemLevel calculateLevel() {
        long now = SystemClock.uptimeMillis();
        long last = lastCalculateTime;
        lastCalculateTime = now;

        long availableJavaHeap = getAvailableJavaHeap();
        if (availableJavaHeap <= 0) {
            return MemLevel.EXCEPTION;
        }

        if (availableJavaHeap < 5 * 1024 * 1024) {
            return MemLevel.CRITICAL;
        }

        // Under 10MB within 10ms of the previous call counts as critical. For example, 7MB with a
        // call 4ms earlier is critical, and 50ms earlier is dangerous.
        if (availableJavaHeap < 10 * 1024 * 1024 && (now - last) < 10) {
            return MemLevel.CRITICAL;
        }

        if (availableJavaHeap < 10 * 1024 * 1024) {
            return MemLevel.DANGEROUS;
        }

        if (availableJavaHeap < 20 * 1024 * 1024) {
            return MemLevel.HIGH;
        }

        return MemLevel.NORMAL;
    }

    @Override
    public long getFreeMemoryByte() {
        long availableJavaHeap = getAvailableJavaHeap();
        // This goes negative once the heap falls under the 5MB critical mark.
        return availableJavaHeap - 5 * 1024 * 1024;
    }


}
