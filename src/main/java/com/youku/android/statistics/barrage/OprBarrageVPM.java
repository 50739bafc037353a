/*
 * Registers and commits two vpm measurement points through the OprUtProxy singleton, one for
 * summaries and one for abnormal events. Each report builds its dimension and metric name sets
 * from its maps' keys, registers them, then commits the maps themselves. Both methods also set the
 * shared OprVpmProxy.registered flag.
 */
package com.youku.android.statistics.barrage;

import com.youku.android.statistics.OprUtProxy;
import com.youku.android.statistics.OprVpmProxy;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class OprBarrageVPM {
    /**
     * Static, so it is shared by every instance, and nothing resets it.
     */
    private static boolean summaryRegistered = false;

    public void reportSummary(final Map<String, String> dims, final Map<String, Double> measures) {
        // Registration runs once per process. Only the first call's key sets are registered.
        if (!summaryRegistered) {
            // LinkedHashSet keeps the maps' key order in the registered names; a null map throws
            // at size().
            Set<String> dimensions = new LinkedHashSet();
            if (dims.size() > 0) {
                dimensions.addAll(dims.keySet());
            }
            Set<String> metrics = new LinkedHashSet();
            if (measures.size() > 0) {
                metrics.addAll(measures.keySet());
            }
            long reg_start_time = System.currentTimeMillis();
            OprUtProxy.getInstance().register("vpm", "opr_danmaku_summary_2.0",
                    metrics,
                    dimensions);
            long reg_end_time = System.currentTimeMillis();
            OprVpmProxy.registered = true;
            summaryRegistered = true;
        }

        // Commits on every call, including the first, after registration has finished.
        OprUtProxy.getInstance().commit("vpm", "opr_danmaku_summary_2.0",
                dims,
                measures);
    }

    public void reportAbnormal(final Map<String, String> dims, final Map<String, Double> measures) {
        Set<String> dimensions = new LinkedHashSet();
        if (dims.size() > 0) {
            dimensions.addAll(dims.keySet());
        }
        Set<String> metrics = new LinkedHashSet();
        if (measures.size() > 0) {
            metrics.addAll(measures.keySet());
        }
        long reg_start_time = System.currentTimeMillis();
        // Unlike reportSummary, this registers again on every call, so each commit is paired with
        // the current call's keys.
        OprUtProxy.getInstance().register("vpm", "opr_danmaku_abnormal_2.0",
                metrics,
                dimensions);
        long reg_end_time = System.currentTimeMillis();
        OprVpmProxy.registered = true;

        OprUtProxy.getInstance().commit("vpm", "opr_danmaku_abnormal_2.0",
                dims,
                measures);
    }
}
