/*
 * Declares the Flutter method-channel entry points for vision model work. Each takes the incoming
 * MethodCall and a Result to answer, and only preloadModel allows that Result to be null.
 */
package com.melvaro.android.flutter.biz.beauty

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

interface IVisionProcessChannelHandler {
  fun preloadModel(call: MethodCall, result: MethodChannel.Result?)

  fun unLoadCurrentModel(call: MethodCall, result: MethodChannel.Result)

  fun runModel(call: MethodCall, result: MethodChannel.Result)

  fun processVisionFilter(call: MethodCall, result: MethodChannel.Result)

  fun deviceIsSupport(call: MethodCall, result: MethodChannel.Result)

  fun detectFaceAndGender(call: MethodCall, result: MethodChannel.Result)

  fun upscale(call: MethodCall, result: MethodChannel.Result)

  fun clearResource(call: MethodCall, result: MethodChannel.Result)
}
