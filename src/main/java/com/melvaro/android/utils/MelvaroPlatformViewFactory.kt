/*
 * Builds the native views that Flutter embeds, picking the class from the "viewType" entry of the
 * creation arguments. Every view gets the context, the view id, the raw args and a weak reference
 * to the messenger.
 */
package com.melvaro.android.utils

import android.content.Context
import com.melvaro.android.flutter.biz.queen.view.QueenView
import com.melvaro.android.flutter.biz.webview.MelvaroWebView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import java.lang.ref.WeakReference

class MelvaroPlatformViewFactory(val messenger: BinaryMessenger) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        val creationParams = args as? Map<String?, Any?>?
        var viewType: String? = creationParams?.get("viewType") as? String
        // Args that are not a map, or a missing or non-string viewType, fall back to QueenView.
        // For example, {"viewType": "MelvaroWebView"} gives a MelvaroWebView, and an unknown name
        // also gives QueenView.
        if (viewType == null) {
            viewType = "QueenView"
        }
        return when (viewType) {
            "QueenView" -> QueenView(context, WeakReference(messenger), viewId, args)
            "MelvaroWebView" -> MelvaroWebView(context, WeakReference(messenger), viewId, args)
            else -> QueenView(context, WeakReference(messenger), viewId, args)
        }
    }
}
