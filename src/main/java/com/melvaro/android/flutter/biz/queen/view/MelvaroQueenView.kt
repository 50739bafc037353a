/*
 * Base for a Flutter platform view that opens its own method channel and forwards five named calls
 * to an IMYPlatformChannelHandler. The channel name ends in viewId, so each view gets a separate
 * channel. It is wired only if the weak messenger reference is still alive. While
 * platformChannelHandler is null, matched calls are dropped without answering the result, and
 * unknown methods get notImplemented.
 */
package com.melvaro.android.flutter.biz.queen.view

import android.content.Context
import com.melvaro.android.flutter.biz.queen.params.IMYPlatformChannelHandler
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import java.lang.ref.WeakReference

abstract class MelvaroQueenView(context: Context,
                               messenger: WeakReference<BinaryMessenger>?,
                               viewId: Int,
                               args: Any?): PlatformView, MethodChannel.MethodCallHandler {

    val context: Context = context
    val tag: Any? = args

    private val changeUrlMethod = "changeUrl"
    /**
     * Argument keys are public so handler code can read call arguments with them; only the method
     * names are private.
     */
    val imageUrlKey = "imageUrl"

    private val adjustParamMethod = "adjustParam"
    val queenParamKey = "queenParam"
    val beautyTypeKey = "beautyType"
    val paramsKey = "params"

    private val saveImageMethod = "saveImage"
    val filePathKey = "filePath"
    val fileNameKey = "fileName"

    private val showPixelMethod = "showPixel"

    private val stopEngineMethod = "stopEngine"

    private var channel: MethodChannel? = null
    var platformChannelHandler: IMYPlatformChannelHandler? = null


    init {
        // 创建一个MethodChannel
        messenger?.get()?.let {
            channel = MethodChannel(it, "com.youku.flutter/platform_view$viewId")
            channel!!.setMethodCallHandler(this)
        }
    }

    /**
     * Clears the handler before detaching from the channel. init is the only place a channel is
     * made, so a disposed view cannot receive calls again.
     */
    override fun dispose() {
        platformChannelHandler = null
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            changeUrlMethod -> {
                platformChannelHandler?.changeUrl(call,result)
            }
            adjustParamMethod -> {
                platformChannelHandler?.adjustParam(call,result)
            }
            saveImageMethod -> {
                platformChannelHandler?.saveImage(call,result)
            }
            showPixelMethod -> {
                platformChannelHandler?.showPixel(call,result)
            }
            stopEngineMethod -> {
                platformChannelHandler?.stopEngine(call,result)
            }
            else -> {
                result.notImplemented()
            }
        }
    }


}
