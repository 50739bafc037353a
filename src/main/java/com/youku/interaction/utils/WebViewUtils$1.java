package com.youku.interaction.utils;

import android.taobao.windvane.webview.WVWebView;

final class WebViewUtils$1 implements Runnable {
    public final WVWebView val$webView;
    public final String val$method;
    
    public WebViewUtils$1(WVWebView webView, String method) {
        val$webView = webView;
        val$method = method;
    }

    @Override
    public void run() {
        WebViewUtils.reportJsInterfaceUse(val$webView.getCurrentUrl(), val$method);
    }
}
