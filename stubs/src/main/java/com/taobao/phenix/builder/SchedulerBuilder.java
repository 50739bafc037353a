// Stand-in for the Phenix scheduler builder (not served): keeps the central scheduler and running limits it is
// given and builds the SchedulerSupplier once.
package com.taobao.phenix.builder;

import com.taobao.phenix.schedule.SchedulerSupplier;
import com.taobao.rxm.schedule.Scheduler;

public class SchedulerBuilder {
    /** True once build() has run. */
    public boolean a;
    /** Central scheduler; null means Phenix uses its own pools. */
    public Scheduler b;
    /** Max decode tasks running. */
    public int c = 3;
    /** Max network tasks running on a fast network. */
    public int d = 5;
    /** Max network tasks running on a slow network. */
    public int e = 2;
    /** Network running expiry in milliseconds (0 = none). */
    public int f;
    /** Max tasks running in all. */
    public int g = 6;
    private SchedulerSupplier built;

    public synchronized SchedulerSupplier build() {
        if (built == null) {
            built = new SchedulerSupplier(b, Math.min(d, g), Math.min(c, g));
            a = true;
        }
        return built;
    }
}
