// Stand-in for the WindVane hybrid SDK (not served): one JS call's way back to the page. Success and
// failure run window.WindVane.onSuccess/onFailure(token, json) in the page that made the call.
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

public class WVCallBackContext {
    private final IWVWebView webView;
    private final String token;
    public final String objectName;
    public final String methodName;
    /** The last json sent back, and whether it was a success. */
    public volatile String lastResult;
    public volatile boolean lastSuccess;

    public WVCallBackContext(IWVWebView webView, String token, String objectName, String methodName) {
        this.webView = webView;
        this.token = token;
        this.objectName = objectName;
        this.methodName = methodName;
    }

    public IWVWebView getWebview() {
        return webView;
    }

    public String getToken() {
        return token;
    }

    /** success(result) */
    public void f(WVResult result) {
        if (result == null) {
            result = new WVResult();
        }
        if (result.getResult() == null) {
            result.setResult(WVResult.SUCCESS);
        }
        send(true, result.f());
    }

    /** error(result) */
    public void c(WVResult result) {
        if (result == null) {
            result = new WVResult();
        }
        if (result.getResult() == null || WVResult.SUCCESS.equals(result.getResult())) {
            result.setResult(WVResult.FAIL);
        }
        send(false, result.f());
    }

    /** error(json) */
    public void d(String json) {
        send(false, json == null ? "{}" : json);
    }

    private void send(boolean success, String json) {
        lastResult = json;
        lastSuccess = success;
        if (webView == null) {
            return;
        }
        String literal;
        try {
            literal = new JSONObject(json).toString();
        } catch (Exception e) {
            literal = JSONObject.quote(json);
        }
        final String script = "(function(){if(window.WindVane&&window.WindVane." + (success ? "onSuccess" : "onFailure")
                + "){window.WindVane." + (success ? "onSuccess" : "onFailure") + "(" + JSONObject.quote(String.valueOf(token))
                + "," + literal + ");}})()";
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    webView.evaluateJavascript(script, null);
                } catch (Throwable ignored) {
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}
