package com.youku.monitor.cpu;

import java.util.Comparator;
import java.util.Objects;

final class StatsComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        // The comparator is raw, so passing anything other than Stats throws ClassCastException,
        // and a null argument throws NullPointerException.
        CPUMonitor.Stats l = (CPUMonitor.Stats) lhs;
        CPUMonitor.Stats r = (CPUMonitor.Stats) rhs;
        Objects.requireNonNull(l);
        Objects.requireNonNull(r);
        // No per-stats times are tracked, so all entries rank equal.
        return 0;
    }
}
