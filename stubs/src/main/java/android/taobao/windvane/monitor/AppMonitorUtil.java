// Stand-in for the WindVane hybrid SDK (not served): AppMonitor helpers.
package android.taobao.windvane.monitor;

import com.alibaba.mtl.appmonitor.model.Measure;

public class AppMonitorUtil {
    /** Whether AppMonitor is usable. */
    public static boolean a;

    /** createMeasure(name, min, max) */
    public static Measure c(String name, double min, double max) {
        return new Measure(name, min, max);
    }
}
