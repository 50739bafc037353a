/*
 * Creates a MyJSBridge for one web view and puts it into WindVane's plugin map under the key
 * MyJSBridge. Because the key is fixed, each new instance replaces the one registered before. The
 * web view is held weakly. removeCurrentUrl drops the callbacks the bridge keeps for the page the
 * view currently shows.
 */
package com.melvaro.android.flutter.biz.webview

import android.content.Context
import android.taobao.windvane.jsbridge.WVPluginManager
import android.taobao.windvane.util.TaoLog
import com.melvaro.android.utils.MyJSBridge
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

class WVWebViewJSBridge constructor(context: Context, webView: WeakReference<MelvaroWebView>?) {

    val webViewRef: WeakReference<MelvaroWebView>? = webView
    var jsBridge: MyJSBridge? = null


    init {
        val bridge = MyJSBridge()
        jsBridge = bridge
        // 把 MyJSBridge 注册到 WindVane 的插件表
        try {
            (WVPluginManager.a_5 as ConcurrentHashMap<String, Any>).put("MyJSBridge", bridge)
        } catch (e: Throwable) {
            // Any Throwable, including a failed map cast, is swallowed. The message goes to
            // TaoLog.c only when TaoLog.f() returns true, and construction still completes with
            // jsBridge set.
            if (TaoLog.f()) {
                TaoLog.c("WVPluginManager", "registerPlugin by Object error : " + e.message)
            }
        }
    }

    fun removeCurrentUrl() {
        val currentUrl = webViewRef?.get()?.webView?.url
        // Nothing is removed if the view was collected or has no URL yet.
        if (currentUrl != null) {
            jsBridge?.callbacksByUrl?.remove(currentUrl)
        }
    }

    companion object


}
