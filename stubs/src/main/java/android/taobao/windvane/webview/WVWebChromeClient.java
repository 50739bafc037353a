// Stand-in for the WindVane hybrid SDK (not served): the WindVane WebChromeClient on android.webkit. It takes
// prompt("wv_hybrid:" + call url) to the JS bridge.
package android.taobao.windvane.webview;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WVWebChromeClient extends WebChromeClient {
    public static final String PROMPT_PREFIX = "wv_hybrid:";

    public Context mContext;

    public WVWebChromeClient() {
    }

    public WVWebChromeClient(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (message != null && message.startsWith(PROMPT_PREFIX) && view instanceof IWVWebView) {
            WVJsBridge.d().callMethod((IWVWebView) view, message.substring(PROMPT_PREFIX.length()));
            result.confirm("");
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /** The three-argument chooser that older WebView versions call; nothing is chosen here. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (uploadMsg != null) {
            uploadMsg.onReceiveValue(null);
        }
    }
}
