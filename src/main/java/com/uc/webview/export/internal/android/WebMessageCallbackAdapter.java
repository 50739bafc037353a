/*
 * Android web message callback bound to the port adapter given at construction, kept in host;
 * received messages have no effect here.
 */
package com.uc.webview.export.internal.android;

import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

final class WebMessageCallbackAdapter extends WebMessagePort.WebMessageCallback {
    public final WebMessagePortAdapter host;

    public WebMessageCallbackAdapter(WebMessagePortAdapter host) {
        this.host = host;
    }

    @Override
    public final void onMessage(WebMessagePort port, WebMessage message) {

    }
}
