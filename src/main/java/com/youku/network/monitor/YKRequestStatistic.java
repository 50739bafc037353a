/*
 * Holds the process-wide flag that YKAppMonitor reads and sets under a lock on this class once the
 * request metric schema is registered.
 */
package com.youku.network.monitor;

public class YKRequestStatistic {
    public static volatile boolean registered = false;
}
