// Stand-in for the WindVane hybrid SDK (not served): the "WVCookie" JS plugin on android.webkit.CookieManager:
// read {"url"} and write {"name","value","domain","path"}.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.webkit.CookieManager;

import org.json.JSONObject;

public class WVCookie extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        JSONObject obj;
        try {
            obj = new JSONObject(params);
        } catch (Exception e) {
            obj = null;
        }
        if ("read".equals(action)) {
            String url = obj == null ? null : obj.optString("url", null);
            if (url == null) {
                callback.c(new WVResult(WVResult.PARAM_ERR));
                return true;
            }
            WVResult result = new WVResult();
            result.b("value", CookieManager.getInstance().getCookie(url));
            callback.f(result);
            return true;
        }
        if ("write".equals(action)) {
            String name = obj == null ? null : obj.optString("name", null);
            String domain = obj == null ? null : obj.optString("domain", null);
            if (name == null || domain == null) {
                callback.c(new WVResult(WVResult.PARAM_ERR));
                return true;
            }
            StringBuilder cookie = new StringBuilder(name).append('=').append(obj.optString("value", ""))
                    .append("; domain=").append(domain).append("; path=").append(obj.optString("path", "/"));
            String url = (domain.startsWith(".") ? "https://" + domain.substring(1) : "https://" + domain);
            CookieManager.getInstance().setCookie(url, cookie.toString());
            callback.f(WVResult.c);
            return true;
        }
        return false;
    }
}
