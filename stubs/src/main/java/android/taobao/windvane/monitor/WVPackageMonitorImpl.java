// Stand-in for the WindVane hybrid SDK (not served): the offline-package monitor.
package android.taobao.windvane.monitor;

public class WVPackageMonitorImpl {
    public volatile long startAppTime;

    public void uploadStartAppTime(long time) {
        startAppTime = time;
    }
}
