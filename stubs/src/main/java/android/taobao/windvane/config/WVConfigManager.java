// Stand-in for the WindVane hybrid SDK (not served): the remote config manager. There is no config server;
// reset and update only keep track of what was asked.
package android.taobao.windvane.config;

public class WVConfigManager {
    public enum WVConfigUpdateFromType {
        WVConfigUpdateFromTypeCustom,
        WVConfigUpdateFromTypeActive,
        WVConfigUpdateFromTypeFinish,
        WVConfigUpdateFromTypePush
    }

    private static final WVConfigManager INSTANCE = new WVConfigManager();

    public int resetCount;
    public WVConfigUpdateFromType lastUpdateFrom;

    /** getInstance() */
    public static WVConfigManager c() {
        return INSTANCE;
    }

    /** resetConfig() */
    public synchronized void d() {
        resetCount++;
        lastUpdateFrom = null;
    }

    /** updateConfig(from) */
    public synchronized void e(WVConfigUpdateFromType from) {
        lastUpdateFrom = from;
    }
}
