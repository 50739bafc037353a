/*
 * Samples colors from a captured photo at fixed face landmarks and at the top edge of a hair mask,
 * draws the sampled points onto a copy of the photo, and checks whether a detected face stays
 * inside the visible preview and faces the camera. As a lifecycle observer, pause unbinds the
 * camera and pauses the live stream, and resume restarts them unless paused is set. Destroy closes
 * the segmenter interpreter, the camera and the landmarker, then waits for the background
 * executor. Before initCameraViewBinder runs, scanFaceColor returns an empty list and preview
 * checks use zero margins. Failures at each stage are sent as analytics events, not thrown.
 */
package com.melvaro.android.flutter.biz.colortest.processor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.mediapipe.tasks.vision.core.RunningMode
import com.google.mlkit.vision.face.Face
import com.melvaro.aiflow.facedetection.segmenter.tensorflow.ImageSegmentProcessor
import com.melvaro.aiflow.facedetection.segmenter.tensorflow.MaskType
import com.melvaro.android.flutter.biz.colortest.ColorTestPoint
import com.melvaro.android.flutter.biz.colortest.ColorTestSite
import com.melvaro.android.flutter.biz.colortest.processor.livestream.ILiveStreamProcessor
import com.melvaro.android.flutter.biz.colortest.viewbinder.CameraViewBinder
import com.eldedex.gallery.ananlytics.AnalyticsProxy
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Its onPause, onResume and onDestroy callbacks run only once it is added as an observer to a
 * lifecycle.
 */
class FaceColorScanProcessor(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    val liveStreamProcessor: ILiveStreamProcessor,
) : DefaultLifecycleObserver {

    /**
     * Created in IMAGE mode by initCameraViewBinder and set to null again in onDestroy; while it
     * is null, scanFaceColor reports a detection error and returns no points.
     */
    var faceLandmarkerHelper: FaceLandmarkerHelper? = null
    /**
     * Built once and reused by later initCameraViewBinder calls; cleared on destroy.
     */
    var cameraViewBinder: CameraViewBinder? = null

    /**
     * When true, onResume leaves the camera and stream stopped; only resume() clears it.
     */
    var paused = false
    /**
     * Only runs the segmenter warm-up task; onDestroy shuts it down and waits for it.
     */
    private val backgroundExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }


    /**
     * Sampled in this order, which is also the order of the returned points. Each site reads the
     * landmark at site.index and shifts it by site.offset in normalized units; a site whose index
     * is past the landmark count is skipped.
     */
    private val colorTestSites = listOf(
        ColorTestSite.LIP,
        ColorTestSite.PUPIL,
        ColorTestSite.CHEEK,
        ColorTestSite.FOREHEAD,
        ColorTestSite.NECK,
        ColorTestSite.NOSE1,
        ColorTestSite.NOSE2,
        ColorTestSite.NOSE3,
        ColorTestSite.LEFT_CHEEK1,
        ColorTestSite.LEFT_CHEEK2,
        ColorTestSite.LEFT_CHEEK3,
        ColorTestSite.RIGHT_CHEEK1,
        ColorTestSite.RIGHT_CHEEK2,
        ColorTestSite.RIGHT_CHEEK3,
    )

    /**
     * Kotlin's default lazy is synchronized, so a scan that reaches this while the warm-up is
     * running waits for the same instance instead of building a second one.
     */
    private val imageSegmentProcessor: ImageSegmentProcessor by lazy {
        ImageSegmentProcessor(context)
    }

    init {
        // The segmenter loads its model when it is created, so it is created off the main thread.
        backgroundExecutor.execute { imageSegmentProcessor }
    }

    /**
     * Runs on the Default dispatcher. It returns one point per site that could be read, with the
     * hair point last, or an empty list when there is no landmarker, no result or no face.
     */
    suspend fun scanFaceColor(bitmap: Bitmap): List<ColorTestPoint> =
        withContext(Dispatchers.Default) {
            val resultBundle = faceLandmarkerHelper?.detectImage(bitmap)
            val result = resultBundle?.result ?: run {
                reportError("detect_face", Exception("detect face is null"))
                return@withContext emptyList()
            }

            val colorTestPoints = mutableListOf<ColorTestPoint>()

            // Only the first detected face is sampled.
            val faceLandmarks = result.faceLandmarks()?.firstOrNull() ?: run {
                reportError("detect_face", Exception("face land mark is null"))
                return@withContext emptyList()
            }
            colorTestSites.forEach { site ->
                val item = faceLandmarks.getOrNull(site.index)
                val point = item?.let {
                    try {
                        // The offset is added before clamping. For example, a landmark x of 0.98
                        // with an offset of 0.05 gives 1.03, which is clamped to 1.0 and then
                        // scaled to x = width. The loop bounds below still keep every read inside
                        // the bitmap.
                        val pointX = (it.x() + site.offset.x).coerceIn(0f, 1f)
                        val pointY = (it.y() + site.offset.y).coerceIn(0f, 1f)
                        val x = (bitmap.width * pointX).toInt()
                        val y = (bitmap.height * pointY).toInt()
                        // 使用周围像素的平均值来减少噪点
                        val radius = 2
                        var totalR = 0
                        var totalG = 0
                        var totalB = 0
                        var count = 0
                        for (i in max(0, x - radius)..min(bitmap.width - 1, x + radius)) {
                            for (j in max(0, y - radius)..min(bitmap.height - 1, y + radius)) {
                                val pixel = bitmap.getPixel(i, j)
                                totalR += Color.red(pixel)
                                totalG += Color.green(pixel)
                                totalB += Color.blue(pixel)
                                count++
                            }
                        }
                        // Integer division truncates each channel average.
                        val avgR = totalR / count
                        val avgG = totalG / count
                        val avgB = totalB / count
                        val colorInt = Color.rgb(avgR, avgG, avgB)
                        // The mask drops alpha and leaves six hex digits, so 0xFFC08070 becomes
                        // "#C08070".
                        ColorTestPoint(
                            site, pointX, pointY, colorInt, String.format(
                                "#%06X",
                                (0xFFFFFF and colorInt)
                            )
                        )
                    } catch (e: Exception) {
                        // A failing site is reported and left out; the remaining sites are still
                        // sampled.
                        reportError("pick_${site.name}", e)
                        null
                    }
                }
                point?.let {
                    colorTestPoints.add(it)
                }
            }
            // 头发颜色取自分割区域上边缘的中点
            // A failed segmentation (no model, no interpreter) leaves only the hair point out.
            val segmentMap = try {
                // The mask rectangle is used as normalized coordinates, since it is offset and
                // clamped to 0..1 below.
                imageSegmentProcessor.segment(bitmap, arrayOf(MaskType.HAIR))
            } catch (e: Exception) {
                reportError("segment_${ColorTestSite.HAIR.type}", e)
                emptyMap()
            }
            val hairSegment = segmentMap[MaskType.HAIR]
            hairSegment?.let {
                try {
                    val pointX =
                        (it.rectF.centerX() + ColorTestSite.HAIR.offset.x).coerceIn(0f, 1f)
                    val pointY =
                        (it.rectF.top + ColorTestSite.HAIR.offset.y).coerceIn(0f, 1f)
                    val x = (bitmap.width * pointX).toInt()
                    val y = (bitmap.height * pointY).toInt()
                    // Unlike the landmark sites, hair is a single pixel with no averaging. A
                    // pointX or pointY of 1.0 gives a coordinate equal to the width or height;
                    // getPixel throws for it, and the catch below reports it and leaves out the
                    // hair point.
                    val pixel = bitmap.getPixel(x, y)
                    colorTestPoints.add(
                        ColorTestPoint(
                            ColorTestSite.HAIR,
                            pointX,
                            pointY,
                            pixel,
                            colorStr = String.format("#%06X", (0xFFFFFF and pixel))
                        )
                    )
                } catch (e: Exception) {
                    reportError("pick_${ColorTestSite.HAIR.type}", e)
                }

            }
            // An empty result is only reported and is still returned.
            if (colorTestPoints.isEmpty()) {
                reportError("pick_points", Exception("pick color test points is empty"))
            }
            colorTestPoints
        }

    /**
     * @param source 拍照的原始图片
     * @param points 取色点位信息
     */
    suspend fun drawColorPoints2Bitmap(
        source: Bitmap,
        points: List<ColorTestPoint>,
    ): Bitmap = withContext(Dispatchers.Default) {
        // On any failure the untouched source bitmap itself is returned instead of a copy.
        return@withContext try {
            // createBitmap returns a mutable bitmap, which the Canvas needs to draw into.
            val bitmapWithPoints = Bitmap.createBitmap(source.width, source.height, source.config)
            val canvas = Canvas(bitmapWithPoints)

            val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
            }

            val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.BLACK
            }

            // 画原图
            canvas.drawBitmap(source, 0f, 0f, null)

            // 画点
            points.forEach { point ->
                val pointX = source.width.times(point.x)
                // Point coordinates are normalized, so they are scaled by the source size.
                val pointY = source.height.times(point.y)
                // Each point is filled with its own sampled color and outlined in black, and its
                // hex string is drawn in black with the text starting at the point's center.
                circlePaint.color = point.colorInt
                val radius = 8f // 调整点的大小
                canvas.drawCircle(pointX, pointY, radius, circlePaint)
                // The style is set to STROKE on every pass because the text step below leaves it
                // as FILL.
                strokePaint.style = Paint.Style.STROKE
                canvas.drawCircle(pointX, pointY, radius, strokePaint)
                // 画颜色rgb
                strokePaint.style = Paint.Style.FILL
                canvas.drawText(point.colorStr, pointX, pointY, strokePaint)

            }

            bitmapWithPoints
        } catch (e: Exception) {
            reportError("draw_points", e)
            source
        }

    }


    override fun onDestroy(owner: LifecycleOwner) {
        // The interpreter is closed and set to null before the other resources are released.
        imageSegmentProcessor.interpreter?.close()
        imageSegmentProcessor.interpreter = null
        cameraViewBinder?.unBind()
        cameraViewBinder?.release()
        liveStreamProcessor.release()
        faceLandmarkerHelper?.clearLandmarker()
        cameraViewBinder = null
        faceLandmarkerHelper = null
        previewRoot = null
        backgroundExecutor.shutdown()
        // This blocks the calling thread until the warm-up task, if it is still loading, finishes.
        backgroundExecutor.awaitTermination(
            Long.MAX_VALUE, TimeUnit.NANOSECONDS
        )
    }

    override fun onPause(owner: LifecycleOwner) {
        // This does not set paused, so the next onResume starts the camera again.
        stopCamera()
    }

    fun stopCamera() {
        cameraViewBinder?.unBind()
        liveStreamProcessor.pause()
    }

    override fun onResume(owner: LifecycleOwner) {
        // A set paused flag keeps the camera off across resume until resume() is called.
        if (paused) return
        cameraViewBinder?.refresh(Unit)
        liveStreamProcessor.resume()
    }

    /**
     * Clears paused and starts the camera and the stream again, as after a shot is retaken.
     */
    fun resume() {
        paused = false
        cameraViewBinder?.refresh(Unit)
        liveStreamProcessor.resume()
    }

    /**
     * Puts the camera preview into root (under its other views) with the live stream processor
     * as the frame analyzer, and makes the landmarker used for the shot. The camera starts on
     * resume.
     */
    fun initCameraViewBinder(root: ViewGroup) {
        // Stored first, so bounds checks use this view's size once it is laid out.
        previewRoot = root
        if (faceLandmarkerHelper == null) {
            // The listener is the lifecycle owner only if it implements LandmarkerListener, and
            // null otherwise.
            faceLandmarkerHelper = FaceLandmarkerHelper(
                context = context,
                runningMode = RunningMode.IMAGE,
                landmarkerListener = lifecycleOwner as? FaceLandmarkerHelper.LandmarkerListener
            )
        }
        // Each newly built binder gets its own single-thread executor.
        val binder = cameraViewBinder ?: CameraViewBinder(
            context, lifecycleOwner, Executors.newSingleThreadExecutor(), liveStreamProcessor
        ).also { cameraViewBinder = it }
        binder.bind(root)
    }

    /**
     * The view the preview fills; its shape decides which part of a frame is seen.
     */
    private var previewRoot: ViewGroup? = null

    /**
     * True when the face's bounds leave the part of the frame the preview shows.
     */
    fun isFaceOutOfPreview(bitmap: Bitmap, face: Face): Boolean {
        // The pixel box is divided by the bitmap size, so a face partly off the frame gives values
        // below 0 or above 1 and counts as out.
        val box = face.boundingBox
        return isOutOfPreview(
            box.left.toFloat() / bitmap.width,
            box.top.toFloat() / bitmap.height,
            box.right.toFloat() / bitmap.width,
            box.bottom.toFloat() / bitmap.height,
            bitmap.width,
            bitmap.height
        )
    }

    /**
     * True when there is no face or any landmark of the first face lies outside the part of the
     * frame the preview shows.
     */
    fun isFaceOutOfPreview(resultBundle: FaceLandmarkerHelper.ResultBundle): Boolean {
        val landmarks = resultBundle.result.faceLandmarks().firstOrNull()
        // A missing or empty landmark list counts as out of preview.
        if (landmarks.isNullOrEmpty()) return true
        return isOutOfPreview(
            landmarks.minOf { it.x() },
            landmarks.minOf { it.y() },
            landmarks.maxOf { it.x() },
            landmarks.maxOf { it.y() },
            resultBundle.imageWidth,
            resultBundle.imageHeight
        )
    }

    /**
     * The preview fills its view and crops the frame's overflow equally on both sides, so with a
     * 480x640 frame in a square view the rows 80..560 are seen. Bounds are normalized (0..1).
     */
    private fun isOutOfPreview(
        left: Float, top: Float, right: Float, bottom: Float, frameWidth: Int, frameHeight: Int,
    ): Boolean {
        var marginX = 0f
        var marginY = 0f
        val viewWidth = previewRoot?.width ?: 0
        val viewHeight = previewRoot?.height ?: 0
        // With no preview root, a view not yet laid out, or an empty frame, both margins stay 0
        // and only the frame edges are checked.
        if (viewWidth > 0 && viewHeight > 0 && frameWidth > 0 && frameHeight > 0) {
            val frameAspect = frameWidth.toFloat() / frameHeight
            val viewAspect = viewWidth.toFloat() / viewHeight
            // A frame wider than the view is cropped left and right. For a 640x480 frame in a
            // square view, 1.333 > 1, so marginX = (1 - 0.75) / 2 = 0.125. A taller frame, such as
            // 480x640, instead gives marginY = 0.125.
            if (frameAspect > viewAspect) {
                marginX = (1f - viewAspect / frameAspect) / 2f
            } else {
                marginY = (1f - frameAspect / viewAspect) / 2f
            }
        }
        // Touching a margin exactly still counts as inside.
        return left < marginX || top < marginY || right > 1f - marginX || bottom > 1f - marginY
    }

    /**
     * True when the head is turned, nodded or tilted by more than MAX_DEFLECTION_ANGLE degrees.
     */
    fun isFaceOverDeflection(face: Face): Boolean {
        // ML Kit reports these angles in degrees, and any single axis over the limit is enough.
        return abs(face.headEulerAngleX) > MAX_DEFLECTION_ANGLE ||
                abs(face.headEulerAngleY) > MAX_DEFLECTION_ANGLE ||
                abs(face.headEulerAngleZ) > MAX_DEFLECTION_ANGLE
    }

    /**
     * Every failure goes out as one custom event tagged with the stage, carrying the exception's
     * toString; nothing is rethrown.
     */
    private fun reportError(stage: String, e: Exception) {
        AnalyticsProxy.getInstance().sendCustomEvent(
            "page_tx_app_colorselfie",
            19999,
            "colorTest",
            stage,
            null,
            mapOf(
                "error" to e.toString()
            )
        )
    }

    companion object {
        /**
         * Largest allowed head angle, in degrees, on each axis.
         */
        private const val MAX_DEFLECTION_ANGLE = 20f
    }
}
