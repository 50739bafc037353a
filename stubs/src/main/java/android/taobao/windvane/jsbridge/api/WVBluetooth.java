// Stand-in for the WindVane hybrid SDK (not served): the "WVBluetooth" JS plugin. It reaches a device or service that is not here, so it handles no action and the page is answered HY_NO_HANDLER.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class WVBluetooth extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
