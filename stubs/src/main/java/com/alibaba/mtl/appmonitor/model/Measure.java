// Stand-in for the AppMonitor SDK (not served): a named measure with its allowed range.
package com.alibaba.mtl.appmonitor.model;

public class Measure {
    public final String name;
    public final double min;
    public final double max;

    public Measure(String name) {
        this(name, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    public Measure(String name, double min, double max) {
        this.name = name;
        this.min = min;
        this.max = max;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + "[" + min + "," + max + "]";
    }
}
