/*
 * Runnable that, when run, reads the WVUCWebView's URL at that moment and passes it with the
 * stored JS method name to WebViewUtils.reportJsInterfaceUse.
 */
package com.youku.interaction.utils;

import android.taobao.windvane.extra.uc.WVUCWebView;

final class WebViewUtils$2 implements Runnable {
    public final WVUCWebView webView;
    public final String method;
    
    public WebViewUtils$2(WVUCWebView webView, String method) {
        this.webView = webView;
        this.method = method;
    }

    @Override
    public void run() {
        WebViewUtils.reportJsInterfaceUse(webView.getCurrentUrl(), method);
    }
}
