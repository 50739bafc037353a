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
        MeasureSet ms = MeasureSet.create();
        for (String m : measures) {
            ms.addMeasure(m);
        }
        DimensionSet ds = DimensionSet.create();
        for (String d : dimensions) {
            ds.addDimension(d);
        }
        AppMonitor.register(module, point, ms, ds);
    }

    public void commit(String module, String point, Map<String, String> dims, Map<String, Double> measures) {
        DimensionValueSet dv = DimensionValueSet.create();
        for (Map.Entry<String, String> e : dims.entrySet()) {
            dv.setValue(e.getKey(), e.getValue());
        }
        MeasureValueSet mv = MeasureValueSet.create();
        for (Map.Entry<String, Double> e : measures.entrySet()) {
            if (e.getValue() != null) {
                mv.setValue(e.getKey(), e.getValue());
            }
        }
        AppMonitor.Stat.commit(module, point, dv, mv);
    }
}
