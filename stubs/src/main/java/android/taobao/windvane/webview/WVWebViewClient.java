// Stand-in for the WindVane hybrid SDK (not served): the WindVane WebViewClient on android.webkit. It takes
// "hybrid://" calls to the JS bridge and reports page events to WVEventService.
package android.taobao.windvane.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.service.WVEventService;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVWebViewClient extends WebViewClient {
    public Context mContext;

    public WVWebViewClient(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (WVJsBridge.isBridgeUrl(url) && view instanceof IWVWebView) {
            return WVJsBridge.d().callMethod((IWVWebView) view, url);
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WVEventService.c().b(1001, view instanceof IWVWebView ? (IWVWebView) view : null, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WVEventService.c().b(1002, view instanceof IWVWebView ? (IWVWebView) view : null, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        WVEventService.c().b(1005, view instanceof IWVWebView ? (IWVWebView) view : null, failingUrl, errorCode, description);
    }
}
