// Stand-in for the WindVane hybrid SDK (not served): the WindVane client for the UC web view. It takes
// "hybrid://" calls to the JS bridge and reports page events to WVEventService.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.service.WVEventService;
import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

public class WVUCWebViewClient extends WebViewClient {
    public Context mContext;

    public WVUCWebViewClient(Context context) {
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
        WVEventService.c().b(1001, view instanceof IWVWebView ? (IWVWebView) view : null, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WVEventService.c().b(1002, view instanceof IWVWebView ? (IWVWebView) view : null, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WVEventService.c().b(1005, view instanceof IWVWebView ? (IWVWebView) view : null, failingUrl, errorCode, description);
    }
}
