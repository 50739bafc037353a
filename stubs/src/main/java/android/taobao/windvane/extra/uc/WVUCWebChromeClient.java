// Stand-in for the WindVane hybrid SDK (not served): the WindVane chrome client for the UC web view. It
// takes prompt("wv_hybrid:" + call url) to the JS bridge.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

public class WVUCWebChromeClient extends WebChromeClient {
    public Context mContext;

    public WVUCWebChromeClient() {
    }

    public WVUCWebChromeClient(Context context) {
        this.mContext = context;
    }

    @Override
    public String onJsPrompt(WebView view, String url, String message, String defaultValue) {
        if (message != null && message.startsWith("wv_hybrid:") && view instanceof IWVWebView) {
            WVJsBridge.d().callMethod((IWVWebView) view, message.substring("wv_hybrid:".length()));
            return "";
        }
        return null;
    }
}
