// Stand-in for the WindVane hybrid SDK (not served): the "WVBroadcastChannel" JS plugin. Its server side is not here, so it handles no action and the page is answered HY_NO_HANDLER.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class WVBroadcastChannel extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
