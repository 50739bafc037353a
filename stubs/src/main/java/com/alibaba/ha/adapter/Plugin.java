// Stand-in for the HA (high-availability) adapter (not served): the plugins the adapter can start.
package com.alibaba.ha.adapter;

public enum Plugin {
    crashreporter,
    tlog,
    telescope,
    onlineMonitor,
    watch
}
