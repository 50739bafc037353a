// Stand-in for the WindVane hybrid SDK (not served): the "WVDevelopTool" JS plugin: isDebugMode
// ({"debug":true|false}, from WVDebug).
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.debug.WVDebug;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

public class WVDevelopTool extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("isDebugMode".equals(action)) {
            WVResult result = new WVResult();
            result.a("debug", WVDebug.isEnabled());
            callback.f(result);
            return true;
        }
        return false;
    }
}
