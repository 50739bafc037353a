// Stand-in for the UC WebView SDK (not served): the history of a UC web view.
package com.uc.webview.export;

public class WebBackForwardList {
    private final android.webkit.WebBackForwardList core;

    WebBackForwardList(android.webkit.WebBackForwardList core) {
        this.core = core;
    }

    public WebHistoryItem getCurrentItem() {
        android.webkit.WebHistoryItem item = core.getCurrentItem();
        return item == null ? null : new WebHistoryItem(item);
    }

    public int getSize() {
        return core.getSize();
    }
}
