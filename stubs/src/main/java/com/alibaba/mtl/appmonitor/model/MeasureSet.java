// Stand-in for the AppMonitor SDK (not served): the ordered measures of a monitor point.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MeasureSet {
    private final List<Measure> measures = new ArrayList<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(String name) {
        return name == null ? this : addMeasure(new Measure(name));
    }

    public MeasureSet addMeasure(Measure measure) {
        if (measure != null && getMeasure(measure.name) == null) {
            measures.add(measure);
        }
        return this;
    }

    public Measure getMeasure(String name) {
        for (Measure m : measures) {
            if (m.name.equals(name)) {
                return m;
            }
        }
        return null;
    }

    public List<Measure> getMeasures() {
        return Collections.unmodifiableList(measures);
    }

    @Override
    public String toString() {
        return measures.toString();
    }
}
