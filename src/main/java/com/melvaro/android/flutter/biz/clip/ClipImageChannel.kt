/*
 * Handles two Flutter method-channel calls by opening native Android screens and sending their
 * outcome back through the pending MethodChannel.Result. "clipImage" passes an image URI and an
 * aspect ratio to ClipImageActivity, which receives the result through a static listener.
 * "colorTest" opens one of two face color scan activities with a callback that turns the scanned
 * points into a map reply. The channel's context must be an Activity for either call.
 */
package com.melvaro.android.flutter.biz.clip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.melvaro.android.flutter.biz.alipay.ResultListener
import com.melvaro.android.flutter.biz.colortest.ColorTestPoint
import com.melvaro.android.flutter.biz.colortest.FaceColorScanActivity
import com.melvaro.android.flutter.biz.colortest.FaceColorScanComposeActivity
import com.melvaro.android.flutter.biz.colortest.IFaceColorScanResult
import com.melvaro.android.flutter.channel.BaseMethodChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

/** 裁剪图片:ClipImageChannel */
class ClipImageChannel(context: Context?) : BaseMethodChannel(context) {

    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        if ("clipImage".equals(methodCall.method, ignoreCase = true)) {
            val path = methodCall.argument<String>("path")
            // Both ratios start at 0. If either argument is missing or not a number, the error is
            // only printed and the clip screen still opens. If the width parses but the height
            // fails, the width keeps its value and the height stays 0.
            var widthRatio = 0
            var heightRatio = 0
            try {
                widthRatio = methodCall.argument<Number>("widthRatio")!!.toInt()
                heightRatio = methodCall.argument<Number>("heightRatio")!!.toInt()
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            val activity = context as Activity
            val uri = Uri.parse(path)
            // This is stored on the activity class, so a second call made before the first
            // finishes replaces the earlier listener.
            ClipImageActivity.listener = ResultListener(result)
            val intent = Intent()
            intent.setClass(activity, ClipImageActivity::class.java)
            intent.putExtra("type", ClipViewLayout.CLIP_TYPE_RATIO)
            intent.putExtra("widthRatio", widthRatio)
            intent.putExtra("heightRatio", heightRatio)
            intent.setData(uri)
            activity.startActivity(intent)
        } else if ("colorTest".equals(methodCall.method, ignoreCase = true)) {
            // The arguments must be a map, or the cast throws. A missing or non-Boolean
            // "useCompose" falls back to the non-Compose activity.
            val useCompose =
                ((methodCall.arguments as Map<*, *>)["useCompose"] as? Boolean)
                    ?: false

            val resultCallback = object : IFaceColorScanResult {
                override fun onResult(colorPoints: List<ColorTestPoint>) {
                    try {
                        val resultModel = HashMap<Any?, Any?>()
                        // An empty scan replies with success 0 and no "color" or "img" keys.
                        if (colorPoints.isEmpty()) {
                            resultModel["success"] = 0
                            result.success(resultModel)
                            return
                        }
                        val colorMap = HashMap<Any?, Any?>()
                        // Keys are site types. Points that share a type keep the last color, so
                        // colors A then B for one type leave B.
                        colorPoints.forEach { point ->
                            colorMap[point.site.type] = point.colorStr
                        }

                        resultModel["success"] = 1
                        resultModel["color"] = colorMap

                        // The "img" path is added only when this cached file exists, so the
                        // Flutter side must treat it as optional.
                        val path = context!!.cacheDir.absolutePath + "/color_test.jpg"
                        if (File(path).exists()) {
                            resultModel["img"] = path
                        }

                        result.success(resultModel)
                    } catch (e: Throwable) {
                        result.error("failed", e.message, null)
                    }
                }
            }

            if (useCompose) {
                FaceColorScanComposeActivity.startActivity(
                    context as Activity,
                    resultCallback
                )
            } else {
                FaceColorScanActivity.startActivity(
                    context as Activity,
                    resultCallback
                )
            }
        }
    }

    companion object
}
