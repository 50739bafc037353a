// Stand-in for the UC WebView SDK (not served): browser-chrome callbacks of a UC web view, under the names
// the callers use.
package com.uc.webview.export;

import android.view.View;

public class WebChromeClient {
    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    /** onHideCustomView() */
    public void c() {
    }

    /** onProgressChanged(view, progress) */
    public void g(WebView view, int progress) {
    }

    /** onReceivedTitle(view, title) */
    public void h(WebView view, String title) {
    }

    /** onShowCustomView(view, callback) */
    public void i(View view, CustomViewCallback callback) {
    }

    /** A JS prompt; the answer to confirm it with, or null to show it normally. */
    public String onJsPrompt(WebView view, String url, String message, String defaultValue) {
        return null;
    }
}
