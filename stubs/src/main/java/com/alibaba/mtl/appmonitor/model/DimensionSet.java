// Stand-in for the AppMonitor SDK (not served): the ordered dimension names of a monitor point.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DimensionSet {
    private final List<String> names = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        if (name != null && !names.contains(name)) {
            names.add(name);
        }
        return this;
    }

    public List<String> getDimensionNames() {
        return Collections.unmodifiableList(names);
    }

    @Override
    public String toString() {
        return names.toString();
    }
}
