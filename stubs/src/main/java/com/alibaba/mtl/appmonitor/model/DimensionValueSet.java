// Stand-in for the AppMonitor SDK (not served): dimension values of one commit.
package com.alibaba.mtl.appmonitor.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DimensionValueSet {
    private final Map<String, String> values = new LinkedHashMap<>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public DimensionValueSet setValue(String name, String value) {
        if (name != null) {
            values.put(name, value);
        }
        return this;
    }

    public String getValue(String name) {
        return values.get(name);
    }

    public Map<String, String> getMap() {
        return Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
