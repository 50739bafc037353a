// Stand-in for the WindVane hybrid SDK (not served): the "WVUIToast" JS plugin: toast {"message","duration"}
// (a string parameter is the message itself).
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.widget.Toast;

import org.json.JSONObject;

public class WVUIToast extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"toast".equals(action)) {
            return false;
        }
        String message = params;
        int duration = Toast.LENGTH_SHORT;
        try {
            JSONObject obj = new JSONObject(params);
            message = obj.optString("message", "");
            duration = obj.optInt("duration", 1) > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        } catch (Exception ignored) {
        }
        if (mContext == null || message == null || message.length() == 0) {
            callback.c(new WVResult(WVResult.PARAM_ERR));
            return true;
        }
        Toast.makeText(mContext, message, duration).show();
        callback.f(WVResult.c);
        return true;
    }
}
