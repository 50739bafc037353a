// Stand-in for the WindVane hybrid SDK (not served): where the monitors are plugged in.
package android.taobao.windvane.monitor;

public class WVMonitorService {
    /** performance monitor */
    public static WVMonitorImpl a;
    /** error monitor */
    public static WVMonitorImpl b;
    /** package monitor */
    public static WVPackageMonitorImpl d;
    /** JS bridge monitor */
    public static WVMonitorImpl e;
}
