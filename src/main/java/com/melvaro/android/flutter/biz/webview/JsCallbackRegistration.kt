/*
 * Carries a page's JavaScript action to Flutter. executeJS packs the action and params into a map
 * and sends it over the view's channel, but only if the weakly held view still exists and lists
 * the action in jsCallbackActions. Flutter's reply returns to the page through a JsCallbackResult
 * wrapping the caller's context. For MyJSBridge.downloadSnapshot, when intercepted, the base64
 * image is saved to a file first, so Flutter receives a path instead of image data.
 */
package com.melvaro.android.flutter.biz.webview

import android.taobao.windvane.jsbridge.WVCallBackContext
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.melvaro.android.utils.MyJSBridge
import io.flutter.Log
import java.util.HashMap

class JsCallbackRegistration constructor(bridge: WVWebViewJSBridge): MyJSBridge.CallBack {

    private val bridge: WVWebViewJSBridge = bridge

    override fun executeJS(action: String?, params: String?, context: WVCallBackContext?) {
        Log.d("JSBridgeChannel", "jsCallback : action = " + action + ", params = " + params)

        val maps = HashMap<String,String>()
        // Null values become empty strings, so the !! reads below cannot fail.
        maps["action"] = action ?: ""
        maps["params"] = params ?: ""
        val webView = bridge.webViewRef?.get()
        webView?.let {
            val callback =
                JsCallbackResult(context)

            val actionKey = maps["action"]!!
            // Unlisted actions are dropped without any reply to the page.
            if (it.jsCallbackActions.contains(actionKey)) {
                var paramsValue = maps["params"]!!
                val shouldIntercept = it.needIntercept.invoke(actionKey)


                if (shouldIntercept) {
                    if ("MyJSBridge.downloadSnapshot" == actionKey) {
                        // 特殊处理，提前保存文件后把文件路径返回给flutter
                        try {
                            // Expects params such as {"imgBase64": "..."}. On a successful save,
                            // params become {"imagePath": "<path>"}. A parse or decode error is
                            // logged and the original params are sent.
                            val jsonObject =
                                JsonParser().parse(paramsValue)
                                    .asJsonObject
                            val base64Image = jsonObject.get("imgBase64")?.asString
                            if (base64Image != null) {
                                val decodedBitmap = it.decodeBase64Image(base64Image, "jpeg")
                                if (decodedBitmap != null) {

                                    // 保存文件，并把文件路径传回去
                                    val imagePath = it.saveBitmapToFile("webview_screenshot", decodedBitmap)
                                    if (!imagePath.isNullOrEmpty()) {
                                        val extraParams = HashMap<String,String>().apply {
                                            put("imagePath", imagePath)
                                        }
                                        val gson = Gson()
                                        paramsValue = gson.toJson(extraParams)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            android.util.Log.e("MelvaroWebView", "interceptor - error = ", e)
                        }
                    }
                }

                maps["params"] = paramsValue

                // The channel method name is the view's currentUrl; the action itself travels
                // inside the map.
                it.channel?.invokeMethod(it.currentUrl, maps, callback)

            }
        }
    }
}
