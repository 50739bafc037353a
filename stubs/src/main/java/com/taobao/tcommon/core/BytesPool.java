// Stand-in for the tcommon byte-array pool (not served): recycles read buffers up to a total byte budget.
package com.taobao.tcommon.core;

import java.util.ArrayList;
import java.util.List;

public class BytesPool {
    private final int maxSize;
    private final List<byte[]> free = new ArrayList<>();
    private int pooledBytes;

    public BytesPool(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    /** Returns a pooled array of at least len bytes, or a new one. */
    public synchronized byte[] offer(int len) {
        for (int i = 0; i < free.size(); i++) {
            byte[] b = free.get(i);
            if (b.length >= len) {
                free.remove(i);
                pooledBytes -= b.length;
                return b;
            }
        }
        return new byte[len];
    }

    /** Gives an array back; it is kept only while the pool stays within its budget. */
    public synchronized void release(byte[] bytes) {
        if (bytes != null && pooledBytes + bytes.length <= maxSize) {
            free.add(bytes);
            pooledBytes += bytes.length;
        }
    }
}
