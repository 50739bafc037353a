// Stand-in for the UC WebView SDK (not served): one history entry; `a` is the core's entry.
package com.uc.webview.export;

public class WebHistoryItem {
    public final android.webkit.WebHistoryItem a;

    WebHistoryItem(android.webkit.WebHistoryItem item) {
        this.a = item;
    }

    public String getUrl() {
        return a.getUrl();
    }

    public String getTitle() {
        return a.getTitle();
    }
}
