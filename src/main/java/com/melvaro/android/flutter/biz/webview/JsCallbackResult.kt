/*
 * Adapts a Flutter MethodChannel.Result to a WindVane callback context, so Flutter's reply to a
 * page action goes back to the page. With a null context, replies are only logged.
 */
package com.melvaro.android.flutter.biz.webview

import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVResult
import io.flutter.Log
import io.flutter.plugin.common.MethodChannel

class JsCallbackResult(context: WVCallBackContext?) : MethodChannel.Result {

    private val context: WVCallBackContext? = context

    override fun success(value: Any?) {
        Log.d("JSBridgeChannel", "doJsMethod : success")
        // The value is wrapped under the key "result" (in a result of its own: WVResult.c is shared).
        val wvResult = WVResult()
        wvResult.a("result", value)
        context?.f(wvResult)
    }

    /**
     * errorCode and errorDetails are not forwarded; only the message is passed on. notImplemented
     * passes the fixed text "notImplemented" the same way.
     */
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        Log.d("JSBridgeChannel", "doJsMethod : error, " + errorMessage)
        context?.d(errorMessage)
    }

    override fun notImplemented() {
        Log.d("JSBridgeChannel", "doJsMethod : notImplemented")
        context?.d("notImplemented")
    }
}
