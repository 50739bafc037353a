/*
 * Turns a portrait photo into a retouched copy by running one or two model passes on face and hair
 * crops and blending the results back into the full image. process() starts a coroutine that calls
 * processBeautyInner(), which runs these steps in order: segment the source, check hair extent,
 * prepare a shared canvas operator, crop each region, hand the crop to the subclass's
 * processBeauty(), and fuse and mask each model output with processBeautyOPR(). Finally it layers
 * everything over the source and saves one snapshot. The operator, segmenter and hair checker are
 * created lazily and reused across runs. The volatile processing and preloading flags turn away
 * overlapping calls.
 */
package com.melvaro.aiflow.biz.beauty.processor

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.util.Log
import android.util.Size
import androidx.annotation.CallSuper
import com.melvaro.aiflow.biz.beauty.BeautyException
import com.melvaro.aiflow.biz.beauty.IProcessConfig
import com.melvaro.aiflow.biz.beauty.IProcessReporter
import com.melvaro.aiflow.facedetection.extensions.expandRect
import com.melvaro.aiflow.facedetection.extensions.fitRect
import com.melvaro.aiflow.facedetection.segmenter.tensorflow.ImageFileTFFaceSegmenter
import com.melvaro.aiflow.facedetection.segmenter.tensorflow.MaskType
import com.melvaro.aiflow.facedetection.segmenter.tensorflow.SegmentData
import com.melvaro.aiflow.imageprocess.CoordinateConverter
import com.melvaro.aiflow.imageprocess.ImageUtils
import com.melvaro.aiflow.imageprocess.MCanvas
import com.melvaro.aiflow.imageprocess.MImage
import com.melvaro.aiflow.imageprocess.MImageOperator
import com.melvaro.aiflow.imageprocess.MImageSnapshotData
import com.melvaro.aiflow.imageprocess.fusionImageByMemory
import com.melvaro.aiflow.imageprocess.processor.OprBGImageProcessor
import com.melvaro.aiflow.imageprocess.processor.SnapshotType
import com.youku.android.image_editor.OPRIEImageBackgroundView
import com.youku.android.image_editor.utils.OPRIEBitmapUtils
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ImageHairChecker

/**
 * Subclasses supply the model work through preloadBeauty() and processBeauty(). This class owns
 * the coroutine jobs, the shared canvas operator and all image compositing.
 */
abstract class BeautyCommonProcessor(
    val context: Context,
    val processConfig: IProcessConfig,
    val processReporter: IProcessReporter? = null
) : IBeautyProcessor {
    /**
     * Taken from the runtime subclass, so log lines name the concrete processor. It is null for
     * anonymous subclasses.
     */
    val TAG: String? = this::class.simpleName

    /**
     * Created on first access under the app cache directory. Both intermediate model outputs are
     * written here, so each run overwrites the previous run's files.
     */
    val cacheOperateDir: File by lazy {
        File("${context.cacheDir.absolutePath}/beauty").apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }
    /**
     * The normalized rectangle covering the whole canvas. It is used as the position of the full
     * source image and as the area for full-frame snapshots.
     */
    private val mainArea = RectF(0f, 0f, 1f, 1f)
    private var imageBGOperator: MImageOperator? = null

    /**
     * Set true by process() before its coroutine starts. It is cleared on success, on failure in
     * the exception handler, and on cancellation, so it guards against a second concurrent run.
     */
    @Volatile
    var processing = false
    private var beautyJob: Job? = null
    private var imageHairChecker: ImageHairChecker? = null
    private var faceSegmenter: ImageFileTFFaceSegmenter? = null

    @Volatile
    var preloading = false

    override fun isPreloading(): Boolean =
        preloading

    override fun isProcessing(): Boolean =
        processing

    /**
     * Called from preload() inside a Main-dispatcher coroutine. Any exception it throws reaches
     * preload's handler and is reported through the callback.
     */
    abstract suspend fun preloadBeauty(modelFile: File, md5: String)
    /**
     * Must write its model result for the given crop to vaeOutputFile, because processBeautyOPR()
     * later reads that path to fuse it in. It is called on Dispatchers.Default when runs are
     * sequential. In the parallel branch, a face call and a hair call can be in flight at the same
     * time.
     */
    abstract suspend fun processBeauty(
        input: MImageSnapshotData,
        vaeOutputFile: File,
        modelFile: File,
        md5: String
    )

    abstract override fun isSupport(): Boolean

    /**
     * Reports through the callback in every path. It reports an immediate failure when a preload
     * is running, and an immediate success when the config says no preload is needed. Otherwise it
     * reports after preloadBeauty() finishes or throws.
     */
    override fun preload(modelFile: File, md5: String, callback: (success: Boolean, error: String?) -> Unit) {
        if (isPreloading()) {
            callback(false, "preload error isPreloading")
            return
        }
        if (processConfig.isNeedPreload() == false) {
            preloading = false
            callback(true, "")
            return
        }
        // Clears the flag before reporting, so a failed preload can be retried.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            preloading = false
            callback(false, throwable.message ?: "preload beauty error")
        }
        // Uses a fresh scope that is not stored, so this job is not cancelled by release().
        CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
            preloading = true
            preloadBeauty(modelFile, md5)
            preloading = false
            callback(true, "")
        }
    }

    // True when the hair region reaches past the face by more than the allowed ratio on any side
    private fun exceedsHairRatio(faceRectF: RectF, hairRectF: RectF): Boolean {
        if (imageHairChecker == null) {
            return false
        }
        val faceWidth = faceRectF.width()
        val faceHeight = faceRectF.height()
        // Thresholds are indexed in the same order as the ratios array built below.
        val maxRatio = floatArrayOf(1.0f,1.0f, 1.0f, 0.2f)//左，头顶率，右，下巴+胸率
        val ratios = floatArrayOf(
            abs(faceRectF.left - hairRectF.left) / faceWidth,
            abs(faceRectF.top - hairRectF.top) / faceHeight,
            abs(faceRectF.right - hairRectF.right) / faceWidth,
            (hairRectF.bottom - faceRectF.bottom) / faceHeight
        )
        ratios.forEachIndexed { index, r ->
            if (r > maxRatio[index]) {
                return true
            }
        }
        return false
    }

    /**
     * Runs only when the config enables it. It computes the ratio test off the main thread and
     * aborts the whole run with a BeautyException when hair extends too far.
     */
    private suspend fun checkLongHair(faceRectF: RectF, hairRectF: RectF) {
        if (processConfig.isLongHairCheckEnabled() == false) {
            return
        }
        if (imageHairChecker == null) {
            imageHairChecker = ImageHairChecker(context = context)
        }
        val isLong = withContext(Dispatchers.Default) {
            exceedsHairRatio(faceRectF, hairRectF)
        }
        if (isLong) {
            throw BeautyException("process error long hair not supported")
        }
    }
    /**
     * Builds the operator once, with a canvas of the first size requested. Later calls reuse it:
     * they drop all images and native buffers, then resize the canvas. Any false from these steps
     * makes the caller abort with "output not written".
     */
    private fun prepareOpr(canvasSize: Size): Boolean? {
        if (imageBGOperator == null) {
            val imageBackgroundView = OPRIEImageBackgroundView(context)
            val imageProcessor = OprBGImageProcessor(
                backgroundView = imageBackgroundView,
                processErrorListener = { error, message ->
                    Log.e(TAG,"BEAUTY ERROR: opr error $error, $message")
                    processing = false
                    throw BeautyException("process error opr error $error, $message")
                },
            )
            val canvas = MCanvas(size = canvasSize)
            imageBGOperator = MImageOperator(
                processor = imageProcessor,
                canvas = canvas,
                name = cacheOperateDir.path
            )
        }
        if (imageBGOperator?.clearImages() != true) {
            return false
        }
        if (imageBGOperator?.processor?.releaseAllNativeImage() != true) {
            return false
        }
        // The processor's canvas size and the operator's canvas size are updated together, so
        // later normalized rectangles map to the same pixels.
        return imageBGOperator?.run {
            if (processor.setCanvasSize(size = canvasSize) == false) {
                return@run false
            }
            canvas.size = canvasSize
            true
        }
    }

    /**
     * Cuts targetRectF out of the full source snapshot. It places the snapshot over the whole
     * canvas, takes a Java-backed snapshot of the rectangle, then removes the placed image.
     * Returns null if any step fails.
     */
    private fun processBeautyCrop(
        mainImageSnapshotNative: MImageSnapshotData,
        targetRectF: RectF
    ): MImageSnapshotData? {
        if (imageBGOperator?.clearImages() != true) {
            return null
        }
        imageBGOperator?.run {
            val addedImage = addImage(
                imageDescriptorId = mainImageSnapshotNative.imageDescriptorId!!,
                size = mainImageSnapshotNative.imageSize,
                position = mainArea
            ) ?: return null
            val cropNativeImage = snapshotRect(targetRectF, SnapshotType.JAVA)
            if (cropNativeImage == null) {
                return null
            }
            if (removeImage(addedImage) != true) {
                return null
            }
            return cropNativeImage
        }
        return null
    }

    /**
     * Returns a cutout of the region whose model output is stored at outputImageFile. First the
     * output is fused into the source at targetRectF with feathering, and the fused canvas is
     * snapshotted as a native image. The segment bitmap is then inserted as a mask, thickened by
     * convolution, blurred, and used to cut the fused image. The returned snapshot carries the
     * position the caller uses when layering.
     */
    private suspend fun processBeautyOPR(
        mainImageSnapshotNative: MImageSnapshotData,
        outputImageFile: File,
        targetRectF: RectF,
        targetNativeRectF: RectF,
        sliceData: SegmentData,
        featherRadius: RectF,
        blurRadius: Int,
        convolutionCount: Int,
        cutoutMinEdge: Float,
        cutoutMaxEdge: Float
    ): MImageSnapshotData? {
        val fusionResult = imageBGOperator?.fusionImageByMemory(
            mainImageSnapshotNative = mainImageSnapshotNative,
            mainRectF = mainArea,
            faceRectF = targetRectF,
            faceNativeRectF = targetNativeRectF,
            imagePath = outputImageFile.path,
            featherRadius = featherRadius
        )
        if (fusionResult != true) {
            return null
        }
        imageBGOperator?.apply {
            // Freezes the fused canvas into a native image, so the mask steps below work on one
            // image rather than on live layers.
            val mainAreaSnapshot = snapshotRect(mainArea, SnapshotType.NATIVE) ?: return null

            val imageDraw = addImage(
                imageDescriptorId = mainAreaSnapshot.imageDescriptorId!!,
                size = mainAreaSnapshot.imageSize
            ) ?: return null

            val srcBitmap = sliceData.bitmap
            val srcBitmapData = OPRIEBitmapUtils.getBitmapDataQuick(srcBitmap)
            val srcImageSize = Size(srcBitmap.width, srcBitmap.height)

            // Places the mask at the segment's own rectangle, using the orientation of the fused
            // image so both line up.
            val srcImageDraw = insertImage(
                image = MImage(
                    srcBitmapData,
                    srcImageSize,
                    sliceData.rectF,
                    canvas,
                    0,
                    imageDraw.orientation
                )
            ) ?: return null

            // Each pass applies convolutionMask once more; zero skips the step. The face pass uses
            // 1 and the hair pass uses 10.
            if (convolutionCount > 0L) {
                if (processor.convolutionMask(
                        image = srcImageDraw.image!!,
                        count = convolutionCount
                    ) == false
                ) {
                    return null
                }
            }


            if (processor.blurImage(
                    image = srcImageDraw.image!!,
                    blurRadius = blurRadius
                ) == false
            ) {
                return null
            }

            // Renders the processed mask into a native image. The mask's draw layer is then
            // removed so only the fused image stays on the canvas.
            val nativeImage = snapshotImage(
                image = srcImageDraw,
                snapshotType = SnapshotType.NATIVE,
            )
            removeImage(srcImageDraw)
            val targetRangeImageRes = MImage(
                imageDescriptorId = nativeImage!!.imageDescriptorId!!,
                imageSize = nativeImage.imageSize,
                position = RectF(0f, 0f, 1f, 1f),
                canvas = canvas
            )

            // minEdge and maxEdge are passed straight to the processor. The hair pass uses a
            // maxEdge of 0.5 and the face pass uses 1.0.
            val cutoutRes = processor.cutoutImage(
                mainImage = imageDraw.image!!,
                maskImage = targetRangeImageRes.image!!,
                minEdge = cutoutMinEdge,
                maxEdge = cutoutMaxEdge
            )
            if (cutoutRes == false) {
                return null
            }
            nativeImage.clean()
            val imageRes = processor.cutoutImageBytes(
                image = imageDraw.image!!,
                snapshotType = SnapshotType.NATIVE
            )
            removeImage(imageDraw)
            if (imageRes == null) {
                return null
            }
            // Frees the intermediate full-frame snapshot and empties the canvas, so the caller can
            // lay out its final layers from an empty canvas.
            mainAreaSnapshot.clean()
            if (clearImages() != true) {
                return null
            }
            return imageRes
        }
        return null
    }

    /**
     * Runs segmentation on Dispatchers.Default and reports the elapsed time even when nothing was
     * found. A null or empty mask map aborts the run as "no face detected".
     */
    private suspend fun segmentImage(sourceFile: File): HashMap<MaskType, SegmentData> {
        if (faceSegmenter == null) {
            faceSegmenter = ImageFileTFFaceSegmenter()
        }
        val beginTime = System.currentTimeMillis()
        val masks = withContext(Dispatchers.Default) {
            faceSegmenter?.segment(source = sourceFile)?.sliceMap
        }
        val cost = System.currentTimeMillis() - beginTime
        processReporter?.reportFaceSegmentOperate("faceSegment", cost)
        if (masks.isNullOrEmpty()) {
            throw BeautyException("process error no face detected")
        }
        return masks
    }

    /**
     * The whole pipeline runs inside one Main-dispatcher block and moves only the heavy steps to
     * Default. It takes the face-only path when either hair argument is null, and the
     * face-plus-hair path otherwise. Any failure throws a BeautyException, which process() turns
     * into a failed callback.
     */
    private suspend fun processBeautyInner(
        sourceFile: File,
        outputFile: File,
        modelFile: File,
        md5: String,
        hairModelFile: File?,
        hairMd5: String?,
    ) {
        withContext(Dispatchers.Main) {
            val beginTime = System.currentTimeMillis()
            processReporter?.reportProcessStart(modelFile.path)
            val segmentMasks = segmentImage(sourceFile)

            // The first element of the pair is the orientation and the second is the size. The
            // rectangles below are rotated with it, and the canvas is sized to it.
            val sourceSizeInfo = CoordinateConverter.getOrientationAndSize(sourceFile)
            val orientation = sourceSizeInfo.first
            val sourceSize = sourceSizeInfo.second
            // All three masks are required, even on the face-only path, which uses only the face
            // mask.
            val faceSlice =
                (segmentMasks[MaskType.FACE] ?: throw BeautyException("process error no face or hair detected"))
            val hairSlice = (segmentMasks[MaskType.HAIR]
                ?: throw BeautyException("process error no face or hair detected"))
            val hairAndFaceSlice = segmentMasks[MaskType.HAIR_AND_FACE]
                ?: throw BeautyException("process error no face or hair detected")

            val faceSliceRectF = CoordinateConverter.rotateRect(orientation, faceSlice.rectF)
            val hairSliceRectF = CoordinateConverter.rotateRect(orientation, hairSlice.rectF)
            val hairAndFaceRectF = CoordinateConverter.rotateRect(orientation, hairAndFaceSlice.rectF)
            // Runs before the expansion below, so the hair check compares the tight segment
            // rectangles.
            checkLongHair(faceSliceRectF, hairSliceRectF)
            // The results of these expansion calls are not assigned to anything.
            faceSliceRectF.expandRect(0.2f)
            hairAndFaceRectF.expandRect(0.2f)

            // The canvas is sized to the source, so normalized rectangles map straight onto source
            // pixels.
            if (prepareOpr(sourceSize) != true) {
                throw BeautyException("process error output not written")
            }
            val operator = imageBGOperator ?: throw BeautyException("process error output not written")
            // Loads the source, freezes it into a native snapshot, and removes the loaded layer.
            // The canvas is left empty while the snapshot stays reusable for each crop and fusion.
            // A null at any step, or a failed removal, aborts the run.
            val mainImageSnapshotNative = operator.addImageFromPath(
                imagePath = sourceFile.path,
                position = mainArea
            )?.let { addedImage ->
                operator.snapshotImage(addedImage, SnapshotType.NATIVE)?.let { snapshot ->
                    operator.removeImage(addedImage).let { if (it) snapshot else null }
                }
            } ?: throw BeautyException("process error output not written")

            val faceOutputFile = File(cacheOperateDir, "face_predict_output.png")
            val faceImageSnapshotNative = processBeautyCrop(mainImageSnapshotNative,faceSliceRectF)?: throw BeautyException("process error output not written")
            // Copies the crop's position before the crop is cleaned. It is later passed to fusion
            // as the native target rectangle.
            val faceImageDefaultRectF = RectF(faceImageSnapshotNative.position)
            // Derived from the expanded face rectangle. It is passed to processBeautyOPR() as the
            // feathering extent.
            val faceOutMaskRect = mainArea.fitRect(
                otherRect = faceSliceRectF,
                outerWeight = 0.2f,
                neighborhoodSize = 0.1f
            )
            if (hairModelFile == null || hairMd5 == null) {
                withContext(Dispatchers.Default) {
                    processBeauty(
                        input = faceImageSnapshotNative,
                        vaeOutputFile = faceOutputFile,
                        modelFile = modelFile,
                        md5 = md5
                    )
                }
                // The crop is no longer needed once the model has written faceOutputFile.
                faceImageSnapshotNative.clean()
                val faceImageSnapshotNativeNew = processBeautyOPR(
                    mainImageSnapshotNative = mainImageSnapshotNative,
                    outputImageFile = faceOutputFile,
                    targetRectF = faceSliceRectF,
                    targetNativeRectF = faceImageDefaultRectF,
                    sliceData = faceSlice,
                    featherRadius = faceOutMaskRect,
                    blurRadius = 1,
                    convolutionCount = 1,
                    cutoutMinEdge = 0.0f,
                    cutoutMaxEdge = 1.0f
                )?:throw BeautyException("process error output not written")

                // Layer 0 is the untouched source. The retouched face goes on layer 2, so it is
                // drawn over the source wherever its cutout is opaque.
                imageBGOperator?.addImage(
                    imageDescriptorId = mainImageSnapshotNative.imageDescriptorId!!,
                    size = mainImageSnapshotNative.imageSize,
                    position = mainArea,
                    layer = 0
                )
                imageBGOperator?.addImage(
                    imageDescriptorId = faceImageSnapshotNativeNew.imageDescriptorId!!,
                    size = faceImageSnapshotNativeNew.imageSize,
                    position = faceImageSnapshotNativeNew.position,
                    layer = 2
                )
                faceImageSnapshotNativeNew.clean()


                val saved = imageBGOperator?.let { manager ->
                    manager.snapshotRect(mainArea, SnapshotType.JAVA)?.let { nativeImage ->
                        val options = BitmapFactory.Options().apply {
                            inJustDecodeBounds = true
                        }
                        BitmapFactory.decodeFile(sourceFile.path, options)
                        val colorSpace = options.outColorSpace

                        val result = ImageUtils.saveSnapshot(
                            nativeImage,
                            outputFile.path,
                            colorSpace
                        )
                        nativeImage.clean()
                        result
                    }
                }
                if (saved != true) {
                    throw BeautyException("process error output not written")
                }
                // The native source snapshot and all canvas images are released only after a
                // successful save. On earlier failures this cleanup is skipped until the next
                // prepareOpr() call.
                mainImageSnapshotNative.clean()
                imageBGOperator?.clearImages()
                imageBGOperator?.processor?.releaseAllNativeImage()
                val costTime = System.currentTimeMillis() - beginTime
                val maxDuration = processConfig.getProcessMaxDuration()
                // A max duration below 1 turns off the timeout flag. For example, a max of 5000
                // and a cost of 6200 gives true, while a max of 0 always gives false.
                val isTimeout = (maxDuration >= 1 && maxDuration <= costTime)
                processReporter?.reportProcessEnd(modelFile.path, costTime, isTimeout)
                return@withContext
            } else {
                val hairOutputFile = File(cacheOperateDir, "hair_predict_output.png")
                // The hair crop uses the expanded hair-and-face rectangle, so the hair model sees
                // the face as well.
                val hairImageSnapshotNative = processBeautyCrop(mainImageSnapshotNative,hairAndFaceRectF)?: throw BeautyException("process error output not written")
                val hairImageDefaultRectF = RectF(hairImageSnapshotNative.position)
                val hairOutMaskRect = mainArea.fitRect(
                    otherRect = hairAndFaceRectF,
                    outerWeight = 0.2f,
                    neighborhoodSize = 0.1f
                )
                val asyncProcess = processConfig.isCpuParallel()
                // Each async inherits the Main dispatcher of the enclosing withContext. The two
                // calls overlap only where processBeauty suspends or changes dispatcher itself. If
                // either call fails, awaitAll throws and the sibling is cancelled with it.
                if (asyncProcess == true) {
                    val faceJob = async {
                        processBeauty(
                            input = faceImageSnapshotNative,
                            vaeOutputFile = faceOutputFile,
                            modelFile = modelFile,
                            md5 = md5
                        )
                    }
                    val hairJob = async {
                        processBeauty(
                            input = hairImageSnapshotNative,
                            vaeOutputFile = hairOutputFile,
                            modelFile = hairModelFile,
                            md5 = hairMd5
                        )
                    }
                    awaitAll(faceJob, hairJob)
                } else {
                    // Runs both models one after the other on Default. The face model runs first.
                    withContext(Dispatchers.Default) {
                        processBeauty(
                            input = faceImageSnapshotNative,
                            vaeOutputFile = faceOutputFile,
                            modelFile = modelFile,
                            md5 = md5
                        )
                        processBeauty(
                            input = hairImageSnapshotNative,
                            vaeOutputFile = hairOutputFile,
                            modelFile = hairModelFile,
                            md5 = hairMd5
                        )
                    }
                }
                faceImageSnapshotNative.clean()
                hairImageSnapshotNative.clean()
                // The hair pass uses more blur and more convolution passes than the face pass.
                val hairImageSnapshotNativeNew = processBeautyOPR(
                    mainImageSnapshotNative = mainImageSnapshotNative,
                    outputImageFile = hairOutputFile,
                    targetRectF = hairAndFaceRectF,
                    targetNativeRectF = hairImageDefaultRectF,
                    sliceData = hairAndFaceSlice,
                    featherRadius = hairOutMaskRect,
                    blurRadius = 5,
                    convolutionCount = 10,
                    cutoutMinEdge = 0.0f,
                    cutoutMaxEdge = 0.5f
                )?:throw BeautyException("process error output not written")


                // Fused from the same untouched source snapshot as the hair pass, so the two
                // cutouts do not depend on each other.
                val faceImageSnapshotNativeNew = processBeautyOPR(
                    mainImageSnapshotNative = mainImageSnapshotNative,
                    outputImageFile = faceOutputFile,
                    targetRectF = faceSliceRectF,
                    targetNativeRectF = faceImageDefaultRectF,
                    sliceData = faceSlice,
                    featherRadius = faceOutMaskRect,
                    blurRadius = 1,
                    convolutionCount = 1,
                    cutoutMinEdge = 0.0f,
                    cutoutMaxEdge = 1.0f
                )?:throw BeautyException("process error output not written")

                imageBGOperator?.addImage(
                    imageDescriptorId = mainImageSnapshotNative.imageDescriptorId!!,
                    size = mainImageSnapshotNative.imageSize,
                    position = mainArea,
                    layer = 0
                )
                // The hair sits between the source on layer 0 and the face on layer 2. Where the
                // two cutouts overlap, the face result covers the hair result.
                imageBGOperator?.addImage(
                    imageDescriptorId = hairImageSnapshotNativeNew.imageDescriptorId!!,
                    size = hairImageSnapshotNativeNew.imageSize,
                    position = hairImageSnapshotNativeNew.position,
                    layer = 1
                )
                hairImageSnapshotNativeNew.clean()

                imageBGOperator?.addImage(
                    imageDescriptorId = faceImageSnapshotNativeNew.imageDescriptorId!!,
                    size = faceImageSnapshotNativeNew.imageSize,
                    position = faceImageSnapshotNativeNew.position,
                    layer = 2
                )
                faceImageSnapshotNativeNew.clean()


                // Builds the output from the three layered images exactly as in the face-only
                // path.
                val saved = imageBGOperator?.let { manager ->
                    manager.snapshotRect(mainArea, SnapshotType.JAVA)?.let { nativeImage ->
                        val options = BitmapFactory.Options().apply {
                            inJustDecodeBounds = true
                        }
                        BitmapFactory.decodeFile(sourceFile.path, options)
                        val colorSpace = options.outColorSpace

                        val result = ImageUtils.saveSnapshot(
                            nativeImage,
                            outputFile.path,
                            colorSpace
                        )
                        nativeImage.clean()
                        result
                    }
                }
                if (saved != true) {
                    throw BeautyException("process error output not written")
                }
                mainImageSnapshotNative.clean()
                imageBGOperator?.clearImages()
                imageBGOperator?.processor?.releaseAllNativeImage()
                val costTime = System.currentTimeMillis() - beginTime
                val maxDuration = processConfig.getProcessMaxDuration()
                val isTimeout = (maxDuration >= 1 && maxDuration <= costTime)
                processReporter?.reportProcessEnd(modelFile.path, costTime, isTimeout)
            }
        }

    }

    /**
     * Returns at once and reports later through processCallback. The callback is told success
     * after processBeautyInner() completes, or failure when it throws or is cancelled.
     */
    override fun process(
        sourceFile: File,
        outputFile: File,
        modelFile: File,
        md5: String,
        hairModelFile: File?,
        hairMd5: String?,
        processCallback: (success: Boolean, error: String?) -> Unit
    ) {
        // Rejects a call while a run is in progress instead of queueing it.
        if (isProcessing()) {
            processCallback(false, "process error isProcessing")
            return
        }
        // Receives the exceptions thrown by processBeautyInner(). Cancellation is not delivered to
        // this handler, so it is reported in invokeOnCompletion below.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            processing = false
            processCallback(false, throwable.message ?: "process beauty error")
        }
        // Set before launch, on the calling thread, so a second call made straight after this one
        // is rejected.
        processing = true
        beautyJob = CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
            processBeautyInner(
                sourceFile = sourceFile,
                outputFile = outputFile,
                modelFile = modelFile,
                md5 = md5,
                hairModelFile = hairModelFile,
                hairMd5 = hairMd5
            )
            processing = false
            processCallback(true, "")
        }
        // Covers cancellation, for example from release(), so a cancelled run still clears the
        // flag and tells the caller.
        beautyJob?.invokeOnCompletion { cause ->
            if (cause is CancellationException) {
                processing = false
                processCallback(false, "process cancelled")
            }
        }
    }

    /**
     * Subclasses that override must call this. It frees the processor's native resources and
     * cancels any running job, which makes a pending process() callback report "process
     * cancelled".
     */
    @CallSuper
    override fun release() {
        imageBGOperator?.processor?.release()
        beautyJob?.cancel()
        beautyJob = null
    }
}
