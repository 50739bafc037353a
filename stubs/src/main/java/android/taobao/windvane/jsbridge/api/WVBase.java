// Stand-in for the WindVane hybrid SDK (not served): the "Base" JS plugin: isWindVaneSDK and
// copyToClipboard {"text"}.
package android.taobao.windvane.jsbridge.api;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import org.json.JSONObject;

public class WVBase extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("isWindVaneSDK".equals(action)) {
            WVResult result = new WVResult();
            result.b("os", "android");
            result.b("version", "stand-in");
            callback.f(result);
            return true;
        }
        if ("copyToClipboard".equals(action)) {
            String text;
            try {
                text = new JSONObject(params).optString("text", null);
            } catch (Exception e) {
                text = null;
            }
            ClipboardManager cm = mContext == null ? null : (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (text == null || cm == null) {
                callback.c(new WVResult(WVResult.PARAM_ERR));
            } else {
                cm.setPrimaryClip(ClipData.newPlainText("text", text));
                callback.f(WVResult.c);
            }
            return true;
        }
        return false;
    }
}
