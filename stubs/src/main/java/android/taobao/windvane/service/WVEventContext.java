// Stand-in for the WindVane hybrid SDK (not served): where an event happened.
package android.taobao.windvane.service;

import android.taobao.windvane.webview.IWVWebView;

public class WVEventContext {
    /** The web view. */
    public IWVWebView a;
    /** The url. */
    public String b;

    public WVEventContext() {
    }

    public WVEventContext(IWVWebView webView, String url) {
        this.a = webView;
        this.b = url;
    }
}
