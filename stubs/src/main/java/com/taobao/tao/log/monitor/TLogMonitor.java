// Stand-in for the TLog logging SDK (not served): counts the entries TLog has written per level.
package com.taobao.tao.log.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class TLogMonitor {
    private final Map<Character, AtomicLong> counts = new ConcurrentHashMap<>();

    public void count(char level) {
        AtomicLong c = counts.get(level);
        if (c == null) {
            counts.putIfAbsent(level, new AtomicLong());
            c = counts.get(level);
        }
        c.incrementAndGet();
    }

    public long getCount(char level) {
        AtomicLong c = counts.get(level);
        return c == null ? 0 : c.get();
    }
}
