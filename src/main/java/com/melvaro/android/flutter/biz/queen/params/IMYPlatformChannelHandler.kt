/*
 * Declares the Flutter channel operations an implementer handles; each gets the call and replies
 * through the MethodChannel.Result it is given.
 */
package com.melvaro.android.flutter.biz.queen.params

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

interface IMYPlatformChannelHandler {
    fun stopEngine(call: MethodCall, result: MethodChannel.Result)

    fun adjustParam(call: MethodCall, result: MethodChannel.Result)

    fun changeUrl(call: MethodCall, result: MethodChannel.Result)

    fun saveImage(call: MethodCall, result: MethodChannel.Result)

    fun showPixel(call: MethodCall, result: MethodChannel.Result)

}
