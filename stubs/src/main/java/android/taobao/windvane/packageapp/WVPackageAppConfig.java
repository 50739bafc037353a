// Stand-in for the WindVane hybrid SDK (not served): the offline-package config; none are installed here.
package android.taobao.windvane.packageapp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPackageAppConfig {
    /** The global package list. */
    public static class GlobalConfig {
        public final Map<String, String> apps = new ConcurrentHashMap<>();

        /** reset() */
        public void e() {
            apps.clear();
        }
    }

    private final GlobalConfig globalConfig = new GlobalConfig();

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }
}
