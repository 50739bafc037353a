// Stand-in for the WindVane hybrid SDK (not served): the "WVScreen" JS plugin: getOrientation
// ({"orientation":"portrait"|"landscape"}).
package android.taobao.windvane.jsbridge.api;

import android.content.res.Configuration;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

public class WVScreen extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"getOrientation".equals(action) || mContext == null) {
            return false;
        }
        WVResult result = new WVResult();
        boolean landscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        result.b("orientation", landscape ? "landscape" : "portrait");
        callback.f(result);
        return true;
    }
}
