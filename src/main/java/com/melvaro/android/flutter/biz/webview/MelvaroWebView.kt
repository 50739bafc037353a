package com.melvaro.android.flutter.biz.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.Base64
import android.util.Log
import android.view.View
import android.taobao.windvane.webview.WVWebView
import android.webkit.WebView
import com.melvaro.android.utils.MyJSBridge
import com.youku.interaction.utils.WebViewUtils
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.HashMap
import kotlin.jvm.internal.Ref

/**
 * Platform view "MelvaroWebView": a web page shown inside Flutter. Flutter drives it on the
 * channel com.youku.flutter/platform_view<viewId> (loadUrl, captureScreenshot, transBase64ToImg,
 * doJsMethod, registerJsCallback); page actions registered with registerJsCallback are passed to
 * Flutter with the page's URL as the method name. The creation arguments may carry a first "url".
 */
class MelvaroWebView(context: Context, messenger: WeakReference<BinaryMessenger>?, viewId: Int, args: Any?) :
    PlatformView, MethodChannel.MethodCallHandler, IMelvaroWebViewHandler {

    private val context: Context = context

    /** A WindVane web view, so the page's bridge calls reach MyJSBridge. */
    val webView: WebView = WVWebView(context)

    var channel: MethodChannel? = null

    /** The page last asked for; page actions are registered and forwarded under it. */
    var currentUrl: String? = null

    /** Page actions (as MyJSBridge names them, "MyJSBridge.<action>") that are passed on to Flutter. */
    val jsCallbackActions: MutableSet<String> = HashSet()

    /** Whether an action's params are rewritten natively before Flutter gets them (a snapshot is saved to a file). */
    val needIntercept: (String) -> Boolean = { action -> action == "MyJSBridge.downloadSnapshot" }

    private var jsBridge: WVWebViewJSBridge? = null

    init {
        @SuppressLint("SetJavaScriptEnabled")
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        WebViewUtils.initWindVane(context)
        messenger?.get()?.let {
            channel = MethodChannel(it, "com.youku.flutter/platform_view$viewId")
            channel!!.setMethodCallHandler(this)
        }
        val url = (args as? Map<*, *>)?.get("url") as? String
        if (!url.isNullOrEmpty()) {
            currentUrl = url
            webView.loadUrl(url)
        }
    }

    override fun getView(): View = webView

    override fun dispose() {
        jsBridge?.removeCurrentUrl()
        jsBridge = null
        channel?.setMethodCallHandler(null)
        channel = null
        webView.destroy()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "loadUrl" -> loadUrl(call, result)
            "captureScreenshot" -> captureScreenshot(call, result)
            "transBase64ToImg" -> transBase64ToImg(call, result)
            "doJsMethod" -> doJsMethod(call, result)
            "registerJsCallback" -> registerJsCallback(call, result)
            else -> result.notImplemented()
        }
    }

    /** {url}: opens the page; replies true, or false without a url. */
    override fun loadUrl(call: MethodCall, result: MethodChannel.Result) {
        val url = call.argument<String>("url")
        if (url.isNullOrEmpty()) {
            result.success(false)
            return
        }
        currentUrl = url
        webView.loadUrl(url)
        result.success(true)
    }

    /** Draws the whole page (its scroll height) into a JPEG and replies with the file path. */
    override fun captureScreenshot(call: MethodCall, result: MethodChannel.Result) {
        val contentHeight = Ref.IntRef()
        webView.evaluateJavascript(
            "document.body.scrollHeight",
            ContentHeightCallback(contentHeight, this, call, result)
        )
    }

    /** {imgBase64}: saves the image to a file and replies with its path. */
    override fun transBase64ToImg(call: MethodCall, result: MethodChannel.Result) {
        val base64 = call.argument<String>("imgBase64")
        val bitmap = if (base64.isNullOrEmpty()) null else decodeBase64Image(base64, "jpeg")
        val path = if (bitmap == null) null else saveBitmapToFile("webview_image", bitmap)
        if (path.isNullOrEmpty()) {
            result.error("-1", "decode or save failed", null)
        } else {
            result.success(path)
        }
    }

    /** {jsMethod, params?}: runs jsMethod(params) in the page and replies with its value as JSON text. */
    override fun doJsMethod(call: MethodCall, result: MethodChannel.Result) {
        val jsMethod = call.argument<String>("jsMethod")
        if (jsMethod.isNullOrEmpty()) {
            result.error("-1", "no jsMethod", null)
            return
        }
        val params = call.argument<String>("params")
        val script = if (params.isNullOrEmpty()) "$jsMethod()" else "$jsMethod($params)"
        webView.evaluateJavascript(script, ResultValueCallback(result))
    }

    /**
     * {actions}: the page actions to pass on to Flutter (names without the "MyJSBridge."
     * prefix are given it); they are taken from the page now shown.
     */
    override fun registerJsCallback(call: MethodCall, result: MethodChannel.Result) {
        call.argument<List<String>>("actions")?.forEach { action ->
            jsCallbackActions.add(if (action.startsWith("MyJSBridge.")) action else "MyJSBridge.$action")
        }
        val bridge = jsBridge ?: WVWebViewJSBridge(context, WeakReference(this)).also { jsBridge = it }
        val callbacks: List<MyJSBridge.CallBack> = listOf(JsCallbackRegistration(bridge))
        bridge.jsBridge?.callbacksByUrl?.put(currentUrl, callbacks)
        result.success(true)
    }

    /** Passes a page action to Flutter (the method name defaults to the page URL); callback gets the reply. */
    override fun jsCallback(methodName: String?, arguments: HashMap<String, String>, callback: MethodChannel.Result) {
        val name = methodName ?: currentUrl
        val target = channel
        if (name == null || target == null) {
            callback.notImplemented()
            return
        }
        target.invokeMethod(name, arguments, callback)
    }

    /** Decodes base64 image data (a "data:image/...;base64," prefix is allowed); null when it is not an image. */
    fun decodeBase64Image(base64Image: String, format: String): Bitmap? {
        return try {
            val data = base64Image.substringAfter("base64,", base64Image)
            val bytes = Base64.decode(data, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            Log.e("MelvaroWebView", "decodeBase64Image $format", e)
            null
        }
    }

    /** Saves bitmap as cache/<name>_<time>.jpg; the file path, or null when writing fails. */
    fun saveBitmapToFile(name: String, bitmap: Bitmap): String? {
        return try {
            val file = File(context.cacheDir, name + "_" + System.currentTimeMillis() + ".jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file.absolutePath
        } catch (e: Exception) {
            Log.e("MelvaroWebView", "saveBitmapToFile", e)
            null
        }
    }

    /**
     * Draws the page at height CSS pixels (the view's own height when not known) and replies with
     * the saved file's path.
     */
    fun captureScreenshotWithHeight(height: Int, call: MethodCall, result: MethodChannel.Result) {
        try {
            val density = context.resources.displayMetrics.density
            val width = webView.width
            val pixelHeight = if (height > 0) (height * density).toInt() else webView.height
            if (width <= 0 || pixelHeight <= 0) {
                result.error("-1", "web view has no size", null)
                return
            }
            val bitmap = Bitmap.createBitmap(width, pixelHeight, Bitmap.Config.ARGB_8888)
            webView.draw(Canvas(bitmap))
            val path = saveBitmapToFile("webview_screenshot", bitmap)
            if (path == null) {
                result.error("-1", "save failed", null)
            } else {
                result.success(path)
            }
        } catch (e: Throwable) {
            result.error("-1", e.message, null)
        }
    }
}
