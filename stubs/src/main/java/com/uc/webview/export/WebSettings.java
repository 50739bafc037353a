// Stand-in for the UC WebView SDK (not served): the UC settings, passed on to the android.webkit core's.
package com.uc.webview.export;

/**
 * Forwards each setting call to the wrapped android.webkit settings, which are held both privately
 * and in the public field a.
 */
public class WebSettings {
    private final android.webkit.WebSettings core;
    /** The android.webkit settings underneath. */
    public final android.webkit.WebSettings a;

    protected WebSettings(android.webkit.WebSettings core) {
        this.core = core;
        this.a = core;
    }

    /** setJavaScriptEnabled(enabled) */
    public void b(boolean enabled) {
        core.setJavaScriptEnabled(enabled);
    }

    /** setMixedContentMode(mode) */
    public void c(int mode) {
        core.setMixedContentMode(mode);
    }

    public void setUseWideViewPort(boolean use) {
        core.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        core.setLoadWithOverviewMode(overview);
    }

    public void setSupportZoom(boolean support) {
        core.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        core.setBuiltInZoomControls(enabled);
    }

    public void setNeedInitialFocus(boolean flag) {
        core.setNeedInitialFocus(flag);
    }

    public String getUserAgentString() {
        return core.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        core.setUserAgentString(ua);
    }
}
