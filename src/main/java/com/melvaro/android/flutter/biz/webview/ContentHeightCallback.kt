/*
 * Receives a WebView ValueCallback string, converts it to an int stored in the shared IntRef, and
 * continues with captureScreenshotWithHeight on the same call and result.
 */
package com.melvaro.android.flutter.biz.webview

import android.webkit.ValueCallback
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

class ContentHeightCallback(contentHeight: Ref.IntRef, webView: MelvaroWebView, call: MethodCall, result: MethodChannel.Result) : ValueCallback<String> {

    private val contentHeight = contentHeight
    private val webView = webView
    private val call = call
    private val result = result

    override fun onReceiveValue(value: String?) {
        // Quotes are stripped because the value arrives JSON-quoted, so "\"1200\"" becomes 1200. A
        // null becomes -1, and non-integer text makes toInt throw.
        contentHeight.element = value?.replace("\"","")?.toInt() ?: -1
        webView.captureScreenshotWithHeight(contentHeight.element, call, result)
    }
}
