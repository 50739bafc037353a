// Stand-in for the WindVane hybrid SDK (not served): native-to-page events. a(webView, name, data)
// dispatches a document event `name` whose `param` is the parsed data; the plugin side lets a page post
// such an event to its own document ("postNotificationToJS", {"event":..., "param":...}).
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

public class WVStandardEventCenter extends WVApiPlugin {

    /** postNotificationToJS(webView, eventName, eventData) */
    public static void a(final IWVWebView webView, String eventName, String eventData) {
        if (webView == null || eventName == null) {
            return;
        }
        String data = eventData == null ? "{}" : eventData;
        String literal;
        try {
            literal = new JSONObject(data).toString();
        } catch (Exception e) {
            literal = JSONObject.quote(data);
        }
        final String script = "(function(){var d=" + literal + ";if(window.WindVane&&window.WindVane.fireEvent){"
                + "window.WindVane.fireEvent(" + JSONObject.quote(eventName) + ",JSON.stringify(d));}else{"
                + "var e=document.createEvent('HTMLEvents');e.initEvent(" + JSONObject.quote(eventName)
                + ",false,true);e.param=d;document.dispatchEvent(e);}})()";
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.evaluateJavascript(script, null);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("postNotificationToJS".equals(action)) {
            try {
                JSONObject obj = new JSONObject(params);
                String event = obj.optString("event");
                if (event.length() == 0) {
                    callback.c(new WVResult(WVResult.PARAM_ERR));
                    return true;
                }
                JSONObject param = obj.optJSONObject("param");
                a(mWebView, event, param == null ? "{}" : param.toString());
                callback.f(WVResult.c);
            } catch (Exception e) {
                callback.c(new WVResult(WVResult.PARAM_ERR));
            }
            return true;
        }
        return false;
    }
}
