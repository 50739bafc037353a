// Stand-in for the UC WebView SDK (not served): the core's web view database interface (saved form data
// and passwords) that the tree's WebViewDatabaseAdapter implements.
package com.uc.webview.export.internal.interfaces;

public interface IWebViewDatabase {
    void clearFormData();

    void clearHttpAuthUsernamePassword();

    void clearUsernamePassword();

    boolean hasFormData();

    boolean hasHttpAuthUsernamePassword();

    boolean hasUsernamePassword();
}
