/*
 * Runnable that, when run, reads the WVWebView's URL at that moment and passes it with the stored
 * JS method name to WebViewUtils.reportJsInterfaceUse.
 */
package com.youku.interaction.utils;

import android.taobao.windvane.webview.WVWebView;

final class WebViewUtils$1 implements Runnable {
    public final WVWebView webView;
    public final String method;
    
    public WebViewUtils$1(WVWebView webView, String method) {
        this.webView = webView;
        this.method = method;
    }

    @Override
    public void run() {
        WebViewUtils.reportJsInterfaceUse(webView.getCurrentUrl(), method);
    }
}
