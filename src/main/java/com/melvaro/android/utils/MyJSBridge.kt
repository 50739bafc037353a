/*
 * Routes calls from web pages to the callbacks registered under the calling page's URL. execute
 * prefixes the action with "MyJSBridge.". It then runs every matching callback in list order,
 * passing the same params and callback context. It reports the call as handled even when no
 * callback matched.
 */
package com.melvaro.android.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext

class MyJSBridge : WVApiPlugin() , Handler.Callback {

    /**
     * 按页面URL注册的回调
     */
    val callbacksByUrl: HashMap<String?, List<CallBack>> = HashMap()

    init {
        Handler(Looper.getMainLooper(), this)
    }

    interface CallBack {
        fun executeJS(action: String?, params: String?, callBack: WVCallBackContext?)
    }

    override fun execute(action: String, params: String, callback: WVCallBackContext): Boolean {
        callback.webview.url
        val bridgeAction = "MyJSBridge.$action"
        // The lookup uses the exact URL string, so a page whose URL differs in any character finds
        // no list.
        val list = callbacksByUrl[callback.webview?.url]
        if (list != null) {
            var cb: CallBack
            var i = 0
            val size = list.size
            while (size > i) {
                cb = list[i]
                cb.executeJS(bridgeAction, params, callback)
                ++i
            }

        }
        return true
    }

    override fun handleMessage(msg: Message): Boolean {
        return false
    }

    companion object {}
}
