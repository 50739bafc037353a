// Stand-in for the WindVane hybrid SDK (not served): the "WVNetwork" JS plugin: getNetworkType
// ({"type":"WIFI"|"MOBILE"|"NONE"|...}).
package android.taobao.windvane.jsbridge.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

public class WVNetwork extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"getNetworkType".equals(action)) {
            return false;
        }
        String type = "NONE";
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                type = info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
            }
        } catch (Throwable ignored) {
        }
        WVResult result = new WVResult();
        result.b("type", type);
        callback.f(result);
        return true;
    }
}
