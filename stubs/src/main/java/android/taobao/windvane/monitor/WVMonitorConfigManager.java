// Stand-in for the WindVane hybrid SDK (not served): the monitor config; there is no config server, so init
// only marks it ready.
package android.taobao.windvane.monitor;

public class WVMonitorConfigManager {
    private static final WVMonitorConfigManager INSTANCE = new WVMonitorConfigManager();

    public volatile boolean initialized;

    /** getInstance() */
    public static WVMonitorConfigManager a() {
        return INSTANCE;
    }

    /** init() */
    public void b() {
        initialized = true;
    }
}
