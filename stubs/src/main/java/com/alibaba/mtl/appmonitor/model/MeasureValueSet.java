// Stand-in for the AppMonitor SDK (not served): measure values of one commit.
package com.alibaba.mtl.appmonitor.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MeasureValueSet {
    private final Map<String, Double> values = new LinkedHashMap<>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public MeasureValueSet setValue(String name, double value) {
        if (name != null) {
            values.put(name, value);
        }
        return this;
    }

    public Double getValue(String name) {
        return values.get(name);
    }

    public Map<String, Double> getMap() {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
