/*
 * Hands a WebView ValueCallback string, null included, to a Flutter result as success without
 * parsing.
 */
package com.melvaro.android.flutter.biz.webview

import android.webkit.ValueCallback
import io.flutter.plugin.common.MethodChannel

class ResultValueCallback(result: MethodChannel.Result) : ValueCallback<String> {

    private val result: MethodChannel.Result = result

    override fun onReceiveValue(value: String?) {
        result.success(value)
    }
}
