// Stand-in for the WindVane hybrid SDK (not served): debug set-up: registers WVDevelopTool unless the app
// already registered its own plugin under that name.
package android.taobao.windvane.debug;

import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVDevelopTool;

public class WVDebug {
    private static volatile boolean enabled;

    /** init() */
    public static void a() {
        if (!WVPluginManager.isRegistered("WVDevelopTool")) {
            WVPluginManager.b("WVDevelopTool", WVDevelopTool.class, true);
        }
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
