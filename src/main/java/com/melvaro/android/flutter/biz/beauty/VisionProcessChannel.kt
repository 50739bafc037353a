/*
 * Bridges Flutter method calls to on-device image work: face and gender detection, beauty model
 * preload and run, and image upscaling. onMethodCall sends each method name to a matching handler
 * method. Each handler that does real work first checks the Android version, processor support
 * and, for preload and run, a model-config judge. It then reads the arguments, finds model files
 * by extension inside a directory, and resolves the source image to a local file. It passes these
 * to the processor and answers the Result from the processor's callback. The beauty and upscale
 * processors are built lazily and reused, and an MMKV flag remembers a successful beauty preload.
 */
package com.melvaro.android.flutter.biz.beauty

import android.app.Application
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import com.bumptech.glide.Glide
import com.melvaro.aiflow.biz.beauty.processor.BeautyQualProcessor
import com.melvaro.aiflow.biz.beauty.processor.IBeautyProcessor
import com.melvaro.aiflow.biz.upscale.processor.IUpscaleProcessor
import com.melvaro.aiflow.biz.upscale.processor.UpscaleQualProcessor
import com.melvaro.aiflow.facedetection.detector.callback.FaceDetectionData
import com.melvaro.aiflow.facedetection.detector.callback.IFaceDetectionCallback
import com.melvaro.aiflow.facedetection.detector.mlkit.ImageFileMLKFaceDetector
import com.melvaro.aiflow.imageprocess.CoordinateConverter
import com.melvaro.android.flutter.biz.beauty.reporter.BeautyReporter
import com.melvaro.android.flutter.biz.beauty.reporter.UpscaleReporter
import com.melvaro.android.flutter.channel.BaseMethodChannel
import com.tencent.mmkv.MMKV
import com.youku.eldedex.EldeDexApplication
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//this is flutter channel for beauty and upscale
class VisionProcessChannel(context: Context) : BaseMethodChannel(context), IVisionProcessChannelHandler  {

    companion object {
        /**
         * Log tag shared by every error log in this class.
         */
        private const val TAG = "VisionProcessChannel BEAUTY"
    }

    /**
     * Kept so that obtainSourceLocalPath can start Glide downloads with this context.
     */
    private val channelContext: Context = context
    /**
     * These method-name strings must equal the names the Dart side passes; onMethodCall matches on
     * them and retryInitInference sends its name the other way.
     */
    private val processVisionFilterMethod = "processVisionFilter"
    private val faceAndGenderDetectMethod = "faceAndGenderDetect"
    private val preloadModelMethod = "preloadModel"
    private val runModelMethod = "runModel"
    private val deviceIsSupportMethod = "deviceIsSupport"
    private val clearResourceMethod = "clearResource"
    private val unLoadCurrentModelMethod = "unLoadCurrentModel"
    private val upscaleMethod = "upscale"
    private val retryInitInferenceMethod = "retryInitInference"
    /**
     * Starts as this instance, so onMethodCall dispatches to the overrides below.
     */
    private var handler: IVisionProcessChannelHandler? = this
    /**
     * Built on first use by obtainBeautyProcessor and shared by deviceIsSupport, preloadModel and
     * runModel, so their busy checks see the same instance.
     */
    private var beautyProcessor: IBeautyProcessor? = null
    private var upscaleProcessor: IUpscaleProcessor? = null
    /**
     * Created on the first detectFaceAndGender call and reused for later ones.
     */
    private var faceDetector: ImageFileMLKFaceDetector? = null

    private suspend fun obtainSourceLocalPath(sourcePath: String): File = withContext(Dispatchers.IO) {
        if (sourcePath.startsWith("http://") || sourcePath.startsWith("https://")) {
            return@withContext Glide.with(channelContext).asFile().load(sourcePath).submit().get()
        } else {
            return@withContext File(sourcePath)
        }
    }

    /**
     * Called from the processors' retry callbacks, which may run off the main thread. MainScope
     * moves the outgoing call onto the main thread for the Flutter channel. The null result
     * callback means any reply from Dart is ignored, and nothing is sent while methodChannel is
     * null.
     */
    private fun retryInitInference() {
        MainScope().launch {
            io.flutter.Log.d("flutter.BaseMethod", "BaseMethodChannel invokeFlutterMethod:$retryInitInferenceMethod")
            methodChannel?.invokeMethod(retryInitInferenceMethod, null, null)
        }
    }

    /**
     * Returns the first directory entry whose name ends with any listed extension, or null if the
     * path is missing, is not a directory or is empty. The outer loop walks files, not extensions,
     * so the extension order gives no priority. For example, with entries [b.fl, a.my] and
     * extensions [.up, .my, .fl], b.fl wins because it is listed first, and listFiles gives no
     * ordering guarantee.
     */
    private fun findModelFile(path: String, targetExts: Array<String>): File? {
        val parentDir = File(path)
        if (!parentDir.exists() || !parentDir.isDirectory) {
            return null
        }
        val files = parentDir.listFiles()
        if (files.isNullOrEmpty()) {
            return null
        }
        for (file in files) {
            val fileName = file.name
            for (targetExt in targetExts) {
                if (fileName.endsWith(targetExt)) {
                    return file
                }
            }
        }
        return null
    }

    /**
     * Answers with null so the Dart call completes.
     */
    override fun clearResource(call: MethodCall, result: MethodChannel.Result) {
        // Nothing to do on this side; the call is still answered so the Dart side does not wait.
        result.success(null)
    }

    /**
     * Builds the processor once from the application context, with the trailing lambda as its
     * retry callback, and returns the cached instance on later calls. Error messages elsewhere
     * call this again only to read the class name, which creates nothing new.
     */
    private fun obtainBeautyProcessor(): IBeautyProcessor {
        if (beautyProcessor == null) {
            beautyProcessor = BeautyQualProcessor(
                EldeDexApplication.context as Application,
                BeautyConfig(),
                BeautyReporter(),
                ModelDecryptor()
            ) {
                retryInitInference()
            }
        }
        return beautyProcessor!!
    }

    /**
     * Finds faces in the image at sourcePath and replies with the image size plus, for each face,
     * its rect, gender and gender confidence.
     */
    override fun detectFaceAndGender(call: MethodCall, result: MethodChannel.Result) {
        // Catches anything thrown inside the coroutine, such as a failed download, a non-map
        // argument or a null orientation, and turns it into a Dart error.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, "BEAUTY ERROR: detectFaceAndGender error ${throwable.message}")
            result.error("BEAUTY ERROR", "detectFaceAndGender error ${throwable.message}", null)
        }
        CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
            // Throws ClassCastException when the arguments are not a map; the exception handler
            // above reports it.
            val arguments = call.arguments as Map<*, *>
            val picUrl = arguments["sourcePath"] as? String
            if (picUrl.isNullOrBlank()) {
                result.error("BEAUTY ERROR", "detectFaceAndGender error sourcePath missing", null)
                return@launch
            }
            // A remote image is downloaded before detection, so orientation and size are read from
            // the same local file that the detector sees.
            val file = obtainSourceLocalPath(picUrl)
            //get image orientation

            val orientationAndSize = CoordinateConverter.getOrientationAndSize(file)
            // A null orientation throws here and reaches the exception handler, so detection never
            // starts.
            val orientation = orientationAndSize.first!!
            val imageSize = orientationAndSize.second
            if (faceDetector == null) {
                faceDetector = ImageFileMLKFaceDetector()
            }
            faceDetector?.detect(file, object : IFaceDetectionCallback<File> {
                override fun onFaceDetectionResult(
                    originalFile: File,
                    faceDataList: List<FaceDetectionData>
                ) {
                    // An empty face list is reported as an error, not as a success with zero
                    // faces.
                    if (handler == null || faceDataList.isEmpty()) {
                        result.error("BEAUTY ERROR", "detectFaceAndGender no face", null)
                        return
                    }
                    // Every numeric value is sent as a String; Dart must parse imageWidth,
                    // humanCount and each rect field.
                    val map = HashMap<String, Any>()
                    map["imageWidth"] = imageSize!!.width.toString()
                    map["imageHeight"] = imageSize.height.toString()
                    map["humanCount"] = faceDataList.size.toString()
                    map["picUrl"] = picUrl
                    val detectList = ArrayList<Map<String, Any>>()
                    faceDataList.forEachIndexed { index, detection ->
                        //get rect
                        val faceInfo = HashMap<String, Any>()
                        // Maps the detector's rect through the file's orientation so the left,
                        // top, width and height fit the image as oriented; faceIndex is its place
                        // in the detector's list.
                        val rect = CoordinateConverter.rotateRect(orientation, detection.normalizationRect)
                        faceInfo["faceIndex"] = index.toString()
                        faceInfo["width"] = rect.width().toString()
                        faceInfo["height"] = rect.height().toString()
                        faceInfo["left"] = rect.left.toString()
                        faceInfo["top"] = rect.top.toString()
                        faceInfo["faceGender"] = detection.gender
                        faceInfo["score"] = detection.genderConfidence.toString()
                        detectList.add(faceInfo)
                    }
                    map["faceInfoList"] = detectList
                    result.success(map)

                }
            })
        }
    }

    /**
     * Requires Android 12 (API level S, 31) or newer. Support holds if either processor supports
     * the device. Because || short-circuits, the upscale processor is built here only when beauty
     * is unsupported. The failure message names only the beauty processor's class.
     */
    override fun deviceIsSupport(call: MethodCall, result: MethodChannel.Result) {
        val version = Build.VERSION.SDK_INT
        //1.check android version
        if (version < Build.VERSION_CODES.S) {
            Log.e(TAG, "BEAUTY ERROR: deviceIsSupport=false reason=SDK low $version")
            result.error("BEAUTY ERROR", "isSupport=false, reason=SDK low $version", null)
            return
        }

        //2.check beauty support combined with upscale
        if (obtainBeautyProcessor().isSupport() || obtainUpscaleProcessor().isSupport()) {
            result.success(mapOf("isSupport" to true))
        } else {
            Log.e(TAG, "BEAUTY ERROR: deviceIsSupport=false reason=${obtainBeautyProcessor()::class.simpleName} not supported")
            result.error("BEAUTY ERROR", "isSupport=false, reason=${obtainBeautyProcessor()::class.simpleName} not supported", null)
        }
    }

    /**
     * Same lazy pattern as obtainBeautyProcessor; here the decryptor comes before the config,
     * matching UpscaleQualProcessor's parameter order.
     */
    private fun obtainUpscaleProcessor(): IUpscaleProcessor {
        if (upscaleProcessor == null) {
            upscaleProcessor = UpscaleQualProcessor(
                EldeDexApplication.context as Application,
                ModelDecryptor(),
                UpscaleConfig(),
                UpscaleReporter(),
            ) {
                retryInitInference()
            }
        }
        return upscaleProcessor!!
    }

    /**
     * A method name not listed here, including retryInitInference, which only travels from this
     * side to Dart, leaves result unanswered.
     */
    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        when (methodCall.method) {
            processVisionFilterMethod -> {
                handler?.processVisionFilter(methodCall, result)
            }
            faceAndGenderDetectMethod -> {
                handler?.detectFaceAndGender(methodCall, result)
            }
            preloadModelMethod -> {
                handler?.preloadModel(methodCall, result)
            }
            runModelMethod -> {
                handler?.runModel(methodCall, result)
            }
            deviceIsSupportMethod -> {
                handler?.deviceIsSupport(methodCall, result)
            }
            clearResourceMethod -> {
                handler?.clearResource(methodCall, result)
            }
            unLoadCurrentModelMethod -> {
                handler?.unLoadCurrentModel(methodCall, result)
            }
            upscaleMethod -> {
                handler?.upscale(methodCall, result)
            }
        }
    }

    /**
     * Result is nullable, so a caller may preload without waiting for a reply. The checks run in
     * order: SDK, processor support, modelPath and md5, then the PRELOAD judge, model lookup and
     * the MMKV flag. The first failure answers with an error and returns.
     */
    override fun preloadModel(call: MethodCall, result: MethodChannel.Result?) {
        val sdkInt = Build.VERSION.SDK_INT
        //1.check android version
        if (sdkInt < Build.VERSION_CODES.S) {
            result?.error("BEAUTY ERROR", "preloadModel sdk no support", null)
            return
        }

        //2.check beauty support
        if (!obtainBeautyProcessor().isSupport()) {
            result?.error(
                "BEAUTY ERROR",
                "preloadModel ${obtainBeautyProcessor()::class.simpleName} not supported",
                null
            )
            return
        }
        //3.run beauty preload
        try {
            val startTime = System.currentTimeMillis()

            // The cast and the lookups sit inside the try, so a non-map argument is reported as a
            // preloadModel error and does not crash.
            val arguments = call.arguments as Map<*, *>
            val modelPath = arguments["modelPath"] as? String
            val md5 = arguments["md5"] as? String

            // check model path and md5
            if (modelPath.isNullOrBlank() || md5.isNullOrBlank()) {
                result?.error(
                    "BEAUTY ERROR",
                    "preloadModel error model arguments missing",
                    null
                )
                return
            }
            //4.judge
            val judge = BeautyModelConfigs.instance.judge(BaseModelConfigs.State.PRELOAD)
            if (!judge.success) {
                result?.error("BEAUTY ERROR", "preloadModel ${judge.reason}", null)
                return
            }
            //5.find beauty model
            val beautyModel =
                findModelFile(modelPath, arrayOf(".up", ".my", ".fl"))

            if (beautyModel == null) {
                result?.error(
                    "BEAUTY ERROR",
                    "preloadModel error model not found",
                    null
                )
                return
            }

            //6.already preloaded?
            val sp = MMKV.mmkvWithID("beauty")
            val isLoaded = sp.getBoolean("SP_VAE_IS_PRELOADED", false)
            //if already preloaded vae model
            if (isLoaded) {
                //report success
                result?.success(mapOf("success" to true, "reason" to "SP_VAE_IS_PRELOADED"))
                return
            }
            // The result is answered from the processor callback, and the flag is set only on
            // success, so a failed preload is attempted again on the next call.
            obtainBeautyProcessor().preload(beautyModel, md5) { success, errorMsg ->
                if (!success) {
                    Log.e(TAG, "BEAUTY ERROR: preloadModel error ${errorMsg}")
                    result?.error("BEAUTY ERROR", "preloadModel error $errorMsg", null)
                } else {
                    val end = System.currentTimeMillis()
                    sp.putBoolean("SP_VAE_IS_PRELOADED", true)
                    result?.success(mapOf("success" to true))
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "BEAUTY ERROR: preloadModel error ${e.message}")
            result?.error("BEAUTY ERROR", "preloadModel error ${e.message}", null)
        }
    }

    /**
     * Answers with null so the Dart call completes.
     */
    override fun processVisionFilter(call: MethodCall, result: MethodChannel.Result) {
        // Nothing to do on this side; the call is still answered so the Dart side does not wait.
        result.success(null)
    }

    /**
     * The SDK, support, RUN judge, preloading and processing checks run synchronously before any
     * coroutine starts. A call arriving while the shared beauty processor is busy is therefore
     * rejected at once and does not queue.
     */
    override fun runModel(call: MethodCall, result: MethodChannel.Result) {
        val sdkInt = Build.VERSION.SDK_INT
        //1.check android version
        if (sdkInt < Build.VERSION_CODES.S) {
            result.error("BEAUTY ERROR", "runModel error sdk not supported", null)
            return
        }

        //2.check beauty support
        if (!obtainBeautyProcessor().isSupport()) {
            result.error(
                "BEAUTY ERROR",
                "runModel error ${obtainBeautyProcessor()::class.simpleName} not supported",
                null
            )
            return
        }

        //3.judge
        val judge = BeautyModelConfigs.instance.judge(BaseModelConfigs.State.RUN)
        if (!judge.success) {
            result.error("BEAUTY ERROR", "runModel error ${judge.reason}", null)
            return
        }
        //4.check beauty processor isPreloading
        if (beautyProcessor?.isPreloading() == true) {
            result.error("BEAUTY ERROR", "runModel error isPreloading", null)
            return
        }
        //5.check beauty processor isProcessing
        if (beautyProcessor?.isProcessing() == true) {
            result.error("BEAUTY ERROR", "runModel error isProcessing", null)
            return
        }
        val startTime = System.currentTimeMillis()
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, "BEAUTY ERROR: runModel error ${throwable.message}")
            result.error("BEAUTY ERROR", "runModel error ${throwable.message}", null)
        }
        // The argument, model and output checks run inside the coroutine, so a non-map argument or
        // a failed download is reported through exceptionHandler.
        CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
            val arguments = call.arguments as Map<*, *>
            val picUrl = arguments["sourcePath"] as? String
            // faceModel must be a non-empty map with modelPath and md5. hairModel is optional and
            // is used only when both its modelPath and md5 are non-blank.
            val faceModelArg = arguments["faceModel"] as? Map<*, *>
            val hairModelArg = arguments["hairModel"] as? Map<*, *>
            val faceModelPath = faceModelArg?.get("modelPath") as? String
            val faceModelMd5 = faceModelArg?.get("md5") as? String
            val hairModelPath = hairModelArg?.get("modelPath") as? String
            val hairModelMd5 = hairModelArg?.get("md5") as? String

            //6.check arguments
            if (picUrl.isNullOrBlank()
                || faceModelArg.isNullOrEmpty()
            ) {
                result.error("BEAUTY ERROR", "runModel error arguments missing", null)
                return@launch
            }
            //7.check face model
            if (faceModelPath.isNullOrBlank() || faceModelMd5.isNullOrEmpty()) {
                result.error(
                    "BEAUTY ERROR",
                    "runModel error face model arguments missing",
                    null
                )
                return@launch
            }
            //8.check face model file
            val faceModel = findModelFile(faceModelPath, arrayOf(".my"))
            if (faceModel == null) {
                result.error(
                    "BEAUTY ERROR",
                    "runModel error face model not found",
                    null
                )
                return@launch
            }
            //8.check hair model file
            var hairModel: File? = null
            // If hair model arguments are given but no ".fl" file exists, the whole run fails; it
            // does not continue without hair.
            if (!hairModelPath.isNullOrBlank() && !hairModelMd5.isNullOrEmpty()) {
                hairModel = findModelFile(hairModelPath, arrayOf(".fl"))
                if (hairModel == null) {
                    result.error(
                        "BEAUTY ERROR",
                        "runModel error hair model not found",
                        null
                    )
                    return@launch
                }
            }

            //check file path and file name
            val filePath = arguments["filePath"] as? String
            val fileName = arguments["fileName"] as? String
            if (filePath.isNullOrBlank() || fileName.isNullOrEmpty()) {
                result.error("BEAUTY ERROR", "runModel error output path illegal", null)
                return@launch
            }
            // Any existing file at filePath/fileName is deleted before processing; whether the
            // delete succeeds is not checked.
            val outputFile = File(filePath, fileName)
            if (outputFile.exists()) {
                outputFile.delete()
            }
            // The source is downloaded only after all argument and model checks pass, so a
            // rejected call never starts a download.
            val file = obtainSourceLocalPath(picUrl)

            // Both md5 values travel with their model files; hairModel and hairModelMd5 may be
            // null when no hair model was requested.
            beautyProcessor?.process(
                file,
                outputFile,
                faceModel,
                faceModelMd5,
                hairModel,
                hairModelMd5
            ) { success, errorMsg ->
                if (success) {
                    result.success(
                        mapOf(
                            "success" to true
                        )
                    )
                    val end = System.currentTimeMillis()
                } else {
                    Log.e(TAG, "BEAUTY ERROR: runModel error ${errorMsg}")
                    result.error("BEAUTY ERROR", "runModel error $errorMsg", null)
                }
            }
        }
    }

    override fun unLoadCurrentModel(call: MethodCall, result: MethodChannel.Result) {
        // Nothing to do on this side; the call is still answered so the Dart side does not wait.
        result.success(null)
    }

    /**
     * Follows runModel's order: SDK, upscale support, RUN judge from UpscaleModelConfigs, then a
     * busy check. There is no preloading check, and errors use the code "UPSCALE ERROR".
     */
    override fun upscale(call: MethodCall, result: MethodChannel.Result) {
        val sdkInt = Build.VERSION.SDK_INT
        //1.check android version
        if (sdkInt < Build.VERSION_CODES.S) {
            result.error("UPSCALE ERROR", "upscale error upscale sdk not supported", null)
            return
        }

        //2.check upscale support
        if (!obtainUpscaleProcessor().isSupport()) {
            result.error(
                "UPSCALE ERROR",
                "upscale error upscale ${obtainUpscaleProcessor()::class.simpleName} not supported",
                null
            )
            return
        }
        //3.judge
        val judge = UpscaleModelConfigs.judge(BaseModelConfigs.State.RUN)
        if (!judge.success) {
            result.error("UPSCALE ERROR", "upscale error ${judge.reason}", null)
            return
        }

        //4.check upscale processor isProcessing
        if (upscaleProcessor?.isProcessing() == true) {
            result.error("UPSCALE ERROR", "upscale error isProcessing", null)
            return
        }

        val startTime = System.currentTimeMillis()
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, "UPSCALE ERROR: upscale error ${throwable.message}")
            result.error("UPSCALE ERROR", "upscale error ${throwable.message}", null)
        }
        CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
            // upscaleModel must be a map carrying modelPath and md5; an empty or missing map is
            // rejected before the md5 check.
            val arguments = call.arguments as Map<*, *>
            val picUrl = arguments["sourcePath"] as? String
            val upscaleModelArg = arguments["upscaleModel"] as? Map<*, *>
            val upscaleModelPath = upscaleModelArg?.get("modelPath") as? String
            val upscaleModelMd5 = upscaleModelArg?.get("md5") as? String

            //6.check arguments
            if (picUrl.isNullOrBlank()
                || upscaleModelArg.isNullOrEmpty()
            ) {
                result.error("UPSCALE ERROR", "upscale error arguments missing", null)
                return@launch
            }
            //7.check upscale model
            if (upscaleModelPath.isNullOrBlank() || upscaleModelMd5.isNullOrEmpty()) {
                result.error(
                    "UPSCALE ERROR",
                    "upscale error upscale model arguments missing",
                    null
                )
                return@launch
            }
            //8.check upscale model file
            val upscaleModel = findModelFile(upscaleModelPath, arrayOf(".up"))
            if (upscaleModel == null) {
                result.error(
                    "UPSCALE ERROR",
                    "upscale error upscale model not found",
                    null
                )
                return@launch
            }

            //check file path and file name
            val filePath = arguments["filePath"] as? String
            val fileName = arguments["fileName"] as? String
            if (filePath.isNullOrBlank() || fileName.isNullOrEmpty()) {
                result.error("UPSCALE ERROR", "upscale error output path illegal", null)
                return@launch
            }
            // As in runModel, a stale output file is removed first, and the source is resolved
            // after every check has passed.
            val outputFile = File(filePath, fileName)
            if (outputFile.exists()) {
                outputFile.delete()
            }
            val file = obtainSourceLocalPath(picUrl)

            // The argument order is model, md5, source, output, which differs from the beauty
            // processor's process call.
            upscaleProcessor?.upscale(
                upscaleModel,
                upscaleModelMd5,
                file,
                outputFile
            ) { success, errorMsg ->
                if (success) {
                    // read only the image bounds
                    val options = BitmapFactory.Options()
                    // Decodes only the header of the written file, so the reply carries its pixel
                    // size without loading the bitmap. If the file cannot be decoded,
                    // BitmapFactory leaves outWidth and outHeight at -1 and those values are sent.
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(outputFile.path, options)
                    result.success(
                        mapOf(
                            "success" to true,
                            "width" to options.outWidth,
                            "height" to options.outHeight
                        )
                    )
                    val end = System.currentTimeMillis()
                } else {
                    Log.e(TAG, "UPSCALE ERROR: upscale error ${errorMsg}")
                    result.error("UPSCALE ERROR", "upscale error $errorMsg", null)
                }
            }
        }
    }
}
