package com.youku.android.statistics;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.Set;

/**
 * The OPR engine's statistics go to AppMonitor: a point is registered with its measure and dimension names,
 * then each report is committed as dimension and measure values.
 */
public class OprUtProxy {

    private static final OprUtProxy INSTANCE = new OprUtProxy();

    public static OprUtProxy getInstance() {
        return INSTANCE;
    }

    public void register(String module, String point, Set<String> measures, Set<String> dimensions) {
        MeasureSet measureSet = MeasureSet.create();
        for (String measure : measures) {
            measureSet.addMeasure(measure);
        }
        DimensionSet dimensionSet = DimensionSet.create();
        for (String dimension : dimensions) {
            dimensionSet.addDimension(dimension);
        }
        AppMonitor.register(module, point, measureSet, dimensionSet);
    }

    public void commit(String module, String point, Map<String, String> dims, Map<String, Double> measures) {
        DimensionValueSet dimensionValues = DimensionValueSet.create();
        for (Map.Entry<String, String> entry : dims.entrySet()) {
            dimensionValues.setValue(entry.getKey(), entry.getValue());
        }
        MeasureValueSet measureValues = MeasureValueSet.create();
        for (Map.Entry<String, Double> entry : measures.entrySet()) {
            if (entry.getValue() != null) {
                measureValues.setValue(entry.getKey(), entry.getValue());
            }
        }
        AppMonitor.Stat.commit(module, point, dimensionValues, measureValues);
    }
}
