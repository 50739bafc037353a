package com.youku.interaction.listener;

import android.taobao.windvane.webview.IWVWebView;

/**
 * A page host with a loading background; WVActionJSBridge "hideLoadingBg" hides it for the web view the
 * call came from (the one getBgCurWebView returns).
 */
public interface LoadBgListener {
    IWVWebView getBgCurWebView();

    void hideLoadingBg();
}
