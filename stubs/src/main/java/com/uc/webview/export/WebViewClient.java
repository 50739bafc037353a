// Stand-in for the UC WebView SDK (not served): page callbacks of a UC web view.
package com.uc.webview.export;

import android.graphics.Bitmap;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    /** A response for the request, or null to load it normally. */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }
}
