/*
 * Operations a web view host offers to Flutter. Five of them take a MethodCall and answer through
 * its Result. jsCallback forwards a named page event, with string arguments and a Result for the
 * reply.
 */
package com.melvaro.android.flutter.biz.webview

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.HashMap

interface IMelvaroWebViewHandler {
    fun loadUrl(call: MethodCall, result: MethodChannel.Result)
    fun captureScreenshot(call: MethodCall, result: MethodChannel.Result)
    fun transBase64ToImg(call: MethodCall, result: MethodChannel.Result)
    fun doJsMethod(call: MethodCall, result: MethodChannel.Result)
    fun registerJsCallback(call: MethodCall, result: MethodChannel.Result)
    fun jsCallback(methodName: String?, arguments: HashMap<String, String>, callback: MethodChannel.Result)
}
