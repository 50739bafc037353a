package com.youku.interaction.utils;

import android.taobao.windvane.extra.uc.WVUCWebView;

final class WebViewUtils$2 implements Runnable {
    public final WVUCWebView val$webView;
    public final String val$method;
    
    public WebViewUtils$2(WVUCWebView webView, String method) {
        val$webView = webView;
        val$method = method;
    }

    @Override
    public void run() {
        WebViewUtils.reportJsInterfaceUse(val$webView.getCurrentUrl(), val$method);
    }
}
