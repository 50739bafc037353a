// Stand-in for the WindVane hybrid SDK (not served): the "WVNativeDetector" JS plugin: getModelInfo
// ({"model","brand"}).
package android.taobao.windvane.jsbridge.api;

import android.os.Build;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

public class WVNativeDetector extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"getModelInfo".equals(action)) {
            return false;
        }
        WVResult result = new WVResult();
        result.b("model", Build.MODEL);
        result.b("brand", Build.BRAND);
        callback.f(result);
        return true;
    }
}
