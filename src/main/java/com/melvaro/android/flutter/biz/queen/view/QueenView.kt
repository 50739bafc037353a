/*
 * Shows one image in a Flutter platform view and re-renders it through QueenEngineProxy when
 * face-shape parameters arrive over the method channel. A URL or absolute path, from the creation
 * params or changeUrl, is decoded by initViewWithUri into the bitmap field, which then sets
 * bitmapReady and calls onParamChange if a paramHolder exists. onParamChange hands the bitmap size
 * to the engine once per new bitmap and queues mAlgJob on a private HandlerThread. The render
 * callback returns to the main scope to redraw the ImageView. renderThrottled merges bursts of
 * changes into one delayed job, and cancelPendingWork and dispose clear that queue and stop the
 * engine.
 */
package com.melvaro.android.flutter.biz.queen.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.melvaro.aiflow.imageprocess.CoordinateConverter
import com.melvaro.android.flutter.biz.queen.QueenEngineProxy
import com.melvaro.android.flutter.biz.queen.bean.ImagePath
import com.melvaro.android.flutter.biz.queen.params.IMYPlatformChannelHandler
import com.melvaro.android.flutter.biz.queen.params.IParamChangeListener
import com.melvaro.android.flutter.biz.queen.params.IParamHolder
import com.melvaro.android.flutter.biz.queen.params.QueenParam
import com.melvaro.android.flutter.biz.queen.params.QueenParamProHolder
import com.melvaro.android.flutter.biz.queen.utils.BitmapUtils
import com.melvaro.android.utils.MelvaroCoroutineScope
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * Text App变脸插件渲染类
 */
class QueenView(context: Context, messenger: WeakReference<BinaryMessenger>?, viewId: Int, args: Any?) :
    MelvaroQueenView(context, messenger, viewId, args),
    IParamChangeListener,
    IMYPlatformChannelHandler {

    /**
     * True only between a finished decode and the next onParamChange, so the engine is given the
     * bitmap's size once per loaded image, not on every parameter change. It is written on the
     * main scope and read wherever onParamChange runs.
     */
    @Volatile
    private var bitmapReady = false

    /**
     * Set on the work thread when a render starts and cleared in the render callback. While it is
     * true, onParamChange replaces the queued job with one delayed by 50 ms instead of stacking
     * renders.
     */
    @Volatile
    private var renderThrottled = false

    /**
     * The decoded source image. The same object is passed to render, re-bound by refreshBitmap and
     * written by saveBitmapToFile, so it stays null until the first decode succeeds.
     */
    private var bitmap: Bitmap? = null
    private var rootLayout: FrameLayout? = null
    private var imageView: ImageView? = null
    private var engineProxy: QueenEngineProxy? = null
    private var coroutineScope: MelvaroCoroutineScope? = null
    private var workThread: HandlerThread? = null
    private var workHandler: Handler? = null
    /**
     * Last URL accepted by init or changeUrl, used to reject a repeat load of the same image.
     */
    private var currentUrl: String? = null


    //渲染参数
    private var paramHolder: IParamHolder? = null

    /**
     * The steps run in this order: the work thread is started before any job can be posted, and
     * the parameters are applied before the URL is loaded, so the first decoded bitmap finds
     * paramHolder already set and goes to onParamChange instead of being shown raw.
     */
    init {
        platformChannelHandler = this
        coroutineScope = MelvaroCoroutineScope()
        workThread = HandlerThread("work-thread", 5)
        workThread?.start()
        workHandler = Handler(workThread!!.looper)
        rootLayout = FrameLayout(context)
        rootLayout?.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // 从creationParams获取图片url
        val creationParams = tag as? Map<String, Any>
        // The creation map is read from the view's tag. If the tag is missing or is not a Map,
        // both values are null and nothing is loaded.
        val url: String? = creationParams?.get(imageUrlKey) as String?
        val queenParamJson: String? = creationParams?.get(queenParamKey) as String?
        if (!queenParamJson.isNullOrEmpty()) {
            // The holder is created only when a parameter JSON is present. Without one,
            // paramHolder stays null and the first image is shown without processing.
            applyParamJson(queenParamJson, paramHolder ?: QueenParamProHolder().also { paramHolder = it })
        }
        if (!url.isNullOrEmpty() && currentUrl != url) {
            currentUrl = url
            initViewWithUri(uriPath = url)
        }
    }

    // 在工作线程执行渲染，完成后回到主线程刷新图片
    private val mAlgJob = Runnable {
        // Does nothing until onParamChange has created engineProxy, which happens only after a
        // bitmap is ready.
        engineProxy?.let { proxy ->
            renderThrottled = true
            // The callback clears the throttle flag first, then moves the ImageView update onto
            // the main scope, because the thread this callback runs on is decided by the engine.
            proxy.render(bitmap) {
                renderThrottled = false
                coroutineScope?.launchOnMain {
                    refreshBitmap()
                }
            }
        }
    }

    /**
     * The ImageView is created once and placed as the only child of rootLayout. Later calls reuse
     * it and only reload the bitmap.
     */
    private fun initViewWithUri(uriPath: String?) {
        if (imageView == null) {
            imageView = ImageView(context)
            imageView?.setBackgroundColor(Color.TRANSPARENT)
            imageView?.scaleType = ImageView.ScaleType.FIT_XY
            rootLayout?.removeAllViews()
            rootLayout?.addView(imageView)
        }
        coroutineScope?.launchOnMain {
            // An empty path loads nothing and leaves the previous bitmap and bitmapReady as they
            // were.
            if (uriPath.isNullOrEmpty()) {
                imageView?.scaleType = ImageView.ScaleType.FIT_XY
                return@launchOnMain
            }
            // 传进来的是图片URI时需要Glide解析出文件路径
            if (!uriPath.startsWith("/")) {
                val option = RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                Glide.with(context)
                    .asFile()
                    .load(uriPath)
                    .apply(option)
                    .placeholder(R.drawable.icon_my_empty)
                    .error(R.drawable.icon_my_empty)
                    .into(object : SimpleTarget<File?>() {
                        override fun onLoadStarted(placeholder: Drawable?) {
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                        }

                        // Decoding runs on the IO dispatcher. The previous bitmap is passed along
                        // as a reuse candidate, and the result replaces the field even when it is
                        // null after a failed decode.
                        override fun onResourceReady(resource: File, transition: Transition<in File?>?) {
                            coroutineScope?.launchOnMain {
                                bitmap = withContext(Dispatchers.IO) {
                                    decodeBitmap(resource.absolutePath, bitmap)
                                }
                                bitmapReady = true
                                bitmap?.width
                                bitmap?.height
                                resource.absolutePath
                                // With no parameters the raw image is shown at once. Otherwise
                                // onParamChange starts a render, and the view updates only when
                                // that render's callback fires.
                                if (paramHolder == null) {
                                    imageView?.setImageBitmap(bitmap)
                                } else {
                                    onParamChange(paramHolder = paramHolder!!)
                                }
                            }
                        }
                    })

            } else {
                bitmap = withContext(Dispatchers.IO) {
                    decodeBitmap(uriPath, bitmap)
                }
                bitmapReady = true
                bitmap?.width
                bitmap?.height
                if (paramHolder == null) {
                    imageView?.setImageBitmap(bitmap)
                } else {
                    onParamChange(paramHolder = paramHolder!!)
                }
            }
        }
    }

    /**
     * Desc 调整Param
     */
    override fun adjustParam(call: MethodCall, result: MethodChannel.Result) {
        // When the engine already owns a holder, the JSON is merged into it. Otherwise the view's
        // own holder is created or reused and attached to the engine if one exists. Both branches
        // end in onParamChange, so a render is queued whenever a bitmap and engine are present.
        val queenJson = call.argument<String>(queenParamKey)
        if (!queenJson.isNullOrEmpty()) {
            val engineHolder = engineProxy?.paramHolder
            if (engineHolder != null) {
                applyParamJson(queenParamJson = queenJson, holder = engineHolder)
                onParamChange(paramHolder = engineHolder)
            } else {
                val currentHolder = paramHolder ?: QueenParamProHolder().also { paramHolder = it }
                applyParamJson(queenParamJson = queenJson, holder = currentHolder)
                engineProxy?.paramHolder = paramHolder
                onParamChange(paramHolder = paramHolder!!)
            }
            result.success(true)
        } else {
            // An empty or missing queenParam is answered with an error and no render.
            result.error("-1", "queenParam cannot be null", null)
        }
    }

    /**
     * Drops every queued or delayed job on the work handler, including a pending delayed mAlgJob.
     * It then puts onStop at the front of the queue so that it runs before anything posted later.
     */
    private fun cancelPendingWork() {
        workHandler?.removeCallbacksAndMessages(null)
        workHandler?.postAtFrontOfQueue {
            engineProxy?.onStop()
        }
    }

    /**
     * JSON parsing happens outside the try, so invalid JSON or a root that is not an object throws
     * to the caller. Only beautyType "kFaceShape" changes the holder. A missing or other type
     * leaves the holder untouched.
     */
    private fun applyParamJson(queenParamJson: String?, holder: IParamHolder?) {
        if (!queenParamJson.isNullOrEmpty()) {
            val map = JsonParser().parse(queenParamJson).asJsonObject
            try {
                val beautyTypeProp = map.get(beautyTypeKey)
                val beautyType = beautyTypeProp?.asString ?: ""
                val paramsProp = map.get(paramsKey)
                val paramsJson = paramsProp?.asJsonObject
                when (beautyType) {
                    "kFaceShape" -> {
                        try {
                            // The record is built with the custom FaceShapeRecordDeserializer and
                            // merged into the holder's existing faceShape through update, so a
                            // decode failure is only logged and the old values remain.
                            val faceShapeRecord: QueenParam.FaceShapeRecord? = GsonBuilder()
                                .registerTypeAdapter(QueenParam.FaceShapeRecord::class.java, QueenParam.FaceShapeRecordDeserializer())
                                .create()
                                .fromJson(paramsJson, QueenParam.FaceShapeRecord::class.java)
                            holder?.queenParam?.faceShape?.update(faceShapeRecord)
                        } catch (e: Exception) {
                            Log.e("QueenView", "kFaceShape decode error", e)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Desc 更换图片
     */
    override fun changeUrl(call: MethodCall, result: MethodChannel.Result) {
        val uriParam = call.argument<String>(imageUrlKey)
        val queenJson = call.argument<String>(queenParamKey)
        // The parameters are applied even when the URL is later rejected. A render is started here
        // only when no new image will be loaded, because a new load calls onParamChange itself
        // after decoding.
        if (!queenJson.isNullOrEmpty()) {
            val currentHolder = paramHolder ?: QueenParamProHolder().also { paramHolder = it }
            applyParamJson(queenParamJson = queenJson, holder = currentHolder)
            if (uriParam.isNullOrEmpty() || uriParam == currentUrl) {
                onParamChange(paramHolder = currentHolder)
            }
        }
        if (!uriParam.isNullOrEmpty()) {
            // A repeated URL gets a "same url" error, even though any parameters sent with it were
            // already applied and rendered above.
            if (uriParam != currentUrl) {
                currentUrl = uriParam
                initViewWithUri(uriParam)
                result.success(true)
            } else {
                result.error("-1", "same url", null)
            }
        } else {
            result.error("-1", "empty url", null)
        }
    }

    /**
     * Desc 释放资源
     */
    override fun dispose() {
        // cancelPendingWork posts onStop before quitSafely, which still lets messages already
        // queued run, so the engine is stopped on the work thread before the looper ends.
        try {
            super.dispose()
            cancelPendingWork()
            workThread?.quitSafely()
            imageView?.setImageBitmap(null)
            imageView?.setImageDrawable(null)
            rootLayout?.removeAllViews()
            imageView = null
            rootLayout = null
            bitmap = null
            Glide.get(context).clearMemory()
            // Both coroutine scopes are cancelled, so a decode or save still in flight does not
            // write back into the cleared view.
            coroutineScope?.mainScope?.cancel()
            coroutineScope?.ioScope?.cancel()
            coroutineScope = null
        } catch (e: Exception) {
            Log.e("QueenView", "dispose", e)
        }
    }

    override fun getView(): View {
        return rootLayout as View
    }

    /**
     * Desc 监听ParamChange,进行渲染
     */
    override fun onParamChange(paramHolder: IParamHolder) {
        // A fresh bitmap resets the engine's setup. Queued jobs for the old image are removed, the
        // engine is created on first use, and its width, height and processing flag are taken from
        // the new bitmap.
        if (bitmapReady) {
            bitmapReady = false
            val bitmap = bitmap
            workHandler?.removeCallbacksAndMessages(null)
            if (engineProxy == null) {
                engineProxy = QueenEngineProxy(context)
            }
            engineProxy?.paramHolder = paramHolder
            bitmap?.let {
                engineProxy?.let {
                    it.processing = true
                    it.width = bitmap.width
                    it.height = bitmap.height
                }
            }
        }
        // 渲染进行中时，延迟50ms再提交渲染任务
        if (!renderThrottled) {
            // Example: three slider changes arrive while a render is running. Each one removes the
            // waiting mAlgJob and posts it again 50 ms later, so only one render follows the
            // current one.
            workHandler?.post(mAlgJob)
        } else {
            workHandler?.removeCallbacks(mAlgJob)
            workHandler?.postDelayed(mAlgJob, 50)
        }
    }

    /**
     * 本地保存
     */
    override fun saveImage(call: MethodCall, result: MethodChannel.Result) {
        // Missing arguments become "", so the check below also rejects them.
        val filePathName = call.argument<String>(filePathKey) ?: ""    // 文件路径
        val fileName = call.argument<String>(fileNameKey) ?: ""        // 文件名称
        if (filePathName.isNotEmpty() && fileName.isNotEmpty()) {
            // Writing to the file happens on the IO dispatcher, and the Flutter result is answered
            // from the main scope after the write finishes.
            coroutineScope?.launchOnMain {
                val path = ImagePath(fileName, filePathName)
                val saved = withContext(Dispatchers.IO) {
                    saveBitmapToFile(path)
                }
                if (saved) {
                    result.success(saved)
                } else {
                    result.error("-1", "save failed", null)
                }
            }
        } else {
            result.error("-1", "file info invalid", null)
        }
    }

    /**
     * Clears queued renders and stops the engine, but keeps the bitmap and view, so a later
     * onParamChange can render again.
     */
    override fun stopEngine(call: MethodCall, result: MethodChannel.Result) {
        cancelPendingWork()
        result.success(null)
    }

    override fun showPixel(call: MethodCall, result: MethodChannel.Result) {
        // Nothing to show on this side; the call is still answered so the Dart side does not wait.
        result.success(null)
    }

    private fun decodeBitmap(filePath: String, reusableBitmap: Bitmap?): Bitmap? {
        // Downsampling starts only when a side exceeds 4096. The loop keeps doubling while both
        // sides, divided by the sample, are still at least 4096. For 8000x6000, the sample goes
        // from 1 to 2, giving 4000x3000. For 10000x3000, the loop stops at once because 3000 <
        // 4096, and the full size is decoded.
        val maxSize = 4096
        var fis: FileInputStream? = null
        var bitmap: Bitmap? = null
        try {
            fis = FileInputStream(filePath)
            // Orientation and size are read from the file and later passed to
            // BitmapUtils.rotateBitmap, so the returned bitmap is the rotated one, not the raw
            // decode.
            val (orientation, size) = CoordinateConverter.getOrientationAndSize(File(filePath))
            fis.close()
            fis = FileInputStream(filePath)
            val imageData: ByteArray = BitmapUtils.readAllBytes(fis)!!

            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.ARGB_8888

            // 尺寸一致时复用传入的bitmap
            if (reusableBitmap != null
                && reusableBitmap.getWidth() == options.outWidth
                && reusableBitmap.getHeight() == options.outHeight
            ) {
                options.inMutable = true
                options.inBitmap = reusableBitmap
            }
            // The first decode only fills outWidth and outHeight. The second decode, after
            // inJustDecodeBounds is reset, produces the pixels at the chosen sample size.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(imageData, 0, imageData.size, options)
            // compute image downSampleSize
            var outHeight: Int = options.outHeight
            var outWidth: Int = options.outWidth
            var inSampleSize = 1
            if (outHeight > maxSize || outWidth > maxSize) {
                while (outHeight / inSampleSize >= maxSize && outWidth / inSampleSize >= maxSize) {
                    inSampleSize *= 2
                }
            }
            options.inSampleSize = inSampleSize
            options.inJustDecodeBounds = false
            val resultBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.size, options)
            if (resultBitmap != null) {
                bitmap = BitmapUtils.rotateBitmap(resultBitmap, orientation, size)
            }
            resultBitmap.getWidth()
            resultBitmap.getHeight()
        } catch (e: Exception) {
            // Any failure is printed and the method returns null, which the callers store in the
            // bitmap field.
            e.printStackTrace()
        } finally {
            if (fis != null) {
                try {
                    fis.close()
                } catch (e: Exception) {

                }
            }
        }
        return bitmap
    }

    /**
     * Clears and then re-binds the bitmap field so the ImageView takes the bitmap again after a
     * render.
     */
    private fun refreshBitmap() {
        imageView?.setImageBitmap(null)
        imageView?.setImageBitmap(bitmap)
    }

    /**
     * Returns false, without writing, when there is no bitmap or the path or name is empty. An
     * IOException while creating or writing the file also gives false. The stream is closed in
     * finally on every path.
     */
    private fun saveBitmapToFile(path: ImagePath): Boolean {

        val bitmap = bitmap
        if (bitmap == null) {
            Log.e("QueenView", "saveBitmapToFile - mBitmap = null!!!")
            return false
        }

        val filePath = path.filePath
        val fileName = path.fileName

        if (filePath.isNullOrEmpty() || fileName.isNullOrEmpty()) {
            Log.e("QueenView", "saveBitmapToFile - path=$filePath/$fileName")
            return false
        }


        fun closeStream(fos: FileOutputStream?) {
            try {
                fos?.close()
            } catch (e: IOException) {
                Log.e("BitmapUtils", "saveBitmapToFile2", e)
            }
        }

        var fos: FileOutputStream? = null
        try {
            val file = BitmapUtils.createOverwriteFile(filePath, fileName)
            fos = FileOutputStream(file)

            // The format is fixed, so the file is always written as JPEG at quality 100 and the
            // PNG branch is never taken.
            val format = "JPG"
            if (format.equals("jpg", true)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            } else if (format.equals("png", true)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }

            fos.flush()
            file?.absolutePath
        } catch (e: IOException) {
            Log.e("BitmapUtils", "saveBitmapToFile1", e)
            return false
        } finally {
            closeStream(fos)
        }

        return true
    }

    companion object
}
