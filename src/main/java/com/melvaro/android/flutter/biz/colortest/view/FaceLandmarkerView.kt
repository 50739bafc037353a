/*
 * Draws face landmark points, their index labels and the mesh and iris connection lines over an
 * image or camera frame. setResults stores a FaceLandmarkerResult with the source image size and
 * derives one scale factor from the view's current size. draw then maps each normalized landmark
 * to pixels as coordinate × image size × scaleFactor plus a centring offset. The result, image
 * size and factor are shared between the two calls, and the factor is only computed in setResults,
 * so it reflects the view size at that moment. clear drops the result and restores the paints.
 */
package com.melvaro.android.flutter.biz.colortest.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.google.mediapipe.tasks.components.containers.Connection
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import com.google.mediapipe.tasks.vision.core.RunningMode
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarkerResult
import kotlin.math.max
import kotlin.math.min

class FaceLandmarkerView(context: Context?, attrs: AttributeSet?) :
    View(context, attrs) {

    private var results: FaceLandmarkerResult? = null
    private var linePaint = Paint()
    private var pointPaint = Paint()

    private var scaleFactor: Float = 1f
    private var imageWidth: Int = 1
    private var imageHeight: Int = 1

    init {
        initPaints()
    }

    /**
     * The paints are reset and then re-initialized so that any later changes to them are
     * discarded, and invalidate schedules a redraw with no result.
     */
    fun clear() {
        results = null
        linePaint.reset()
        pointPaint.reset()
        invalidate()
        initPaints()
    }

    private fun initPaints() {
        linePaint.color = Color.BLUE
        linePaint.strokeWidth = LANDMARK_STROKE_WIDTH
        linePaint.style = Paint.Style.STROKE

        pointPaint.color = Color.YELLOW
        pointPaint.strokeWidth = LANDMARK_STROKE_WIDTH
        pointPaint.style = Paint.Style.FILL
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // With no result, or with a result that holds no face, the view is cleared and only the
        // base view is drawn.
        if (results == null || results!!.faceLandmarks().isEmpty()) {
            clear()
            return
        }

        results?.let { faceLandmarkerResult ->
            //当前结果高,width比，需要乘上scaleFactor

            //原始图片的长和宽，乘上scaleFactor后，等于绘制需要宽高
            val needDrawWidth = imageWidth.toFloat() * scaleFactor
            val needDrawHeight = imageHeight.toFloat() * scaleFactor

            //canvas与宽高的差值需要除以2
            val offsetX = (width.toFloat() - needDrawWidth) / 2F
            // Example: for a 1080×1920 view and a 480×640 image, IMAGE mode gives a factor of
            // 2.25, a drawn size of 1080×1440, offsetX 0 and offsetY 240. LIVE_STREAM mode gives
            // 3.0, a drawn size of 1440×1920 and offsetX −180, so the overflow is cropped equally
            // on both sides.
            val offsetY = (height.toFloat() - needDrawHeight) / 2F

            //STEP 1:face的点
            //STEP 2:face连接线及虹膜的线
            for (landmark in faceLandmarkerResult.faceLandmarks()) {
                // Each detected face is drawn independently, using the same scale and offsets.
                drawFaceLandmarks(canvas, landmark, offsetX, offsetY)
                drawFaceConnectors(
                    canvas,
                    landmark,
                    offsetX,
                    offsetY,
                )
            }
        }
    }

    private fun drawFaceConnectors(
        canvas: Canvas,
        faceLandmarks: List<NormalizedLandmark>,
        offsetX: Float,
        offsetY: Float
    ) {
        // The mesh connections and both iris rings are merged into one list, rebuilt on every
        // draw, and all of them are stroked with the blue line paint.
        arrayListOf<Connection>().apply {
            addAll(FaceLandmarker.FACE_LANDMARKS_CONNECTORS)
            addAll(FaceLandmarker.FACE_LANDMARKS_RIGHT_IRIS)
            addAll(FaceLandmarker.FACE_LANDMARKS_LEFT_IRIS)
        }.forEach {
            //算出每条线的 起始点，结束点
            val startIndex = it.start()
            val endIndex = it.end()
            // getOrNull skips a connection whose index is outside this face's landmark list
            // instead of throwing.
            val start = faceLandmarks.getOrNull(startIndex)
            val end = faceLandmarks.getOrNull(endIndex)
            if (start == null || end == null) {
                return@forEach
            }

            canvas.drawLine(
                (start.x() * imageWidth * scaleFactor) + offsetX,
                (start.y() * imageHeight * scaleFactor) + offsetY,
                (end.x() * imageWidth * scaleFactor) + offsetX,
                (end.y() * imageHeight * scaleFactor) + offsetY,
                linePaint
            )
        }
    }

    private fun drawFaceLandmarks(
        canvas: Canvas,
        faceLandmarks: MutableList<NormalizedLandmark>,
        offsetX: Float,
        offsetY: Float
    ) {
        // Each landmark gets a dot and its list index as text at the same point, both drawn with
        // the yellow point paint.
        faceLandmarks.forEachIndexed { index, it ->
            val x = it.x() * imageWidth * scaleFactor + offsetX
            val y = it.y() * imageHeight * scaleFactor + offsetY
            canvas.drawPoint(x, y, pointPaint)
            canvas.drawText(index.toString(), x, y, pointPaint)
        }

    }

    /**
     * Height comes before width in the parameter list, so callers pass them by name to avoid
     * swapping them.
     */
    fun setResults(
        faceLandMarkerResults: FaceLandmarkerResult,
        imageHeight: Int,
        imageWidth: Int,
        runningMode: RunningMode = RunningMode.IMAGE,
    ) {
        results = faceLandMarkerResults

        this.imageHeight = imageHeight
        this.imageWidth = imageWidth

        //IMAGE/VIDEO选择缩放比率小的，LIVE_STREAM选择缩放比率大的，保证canvas填充完整
        scaleFactor = when (runningMode) {
            // min fits the whole image inside the view and letterboxes the rest; max fills the
            // view and crops the excess. Both ratios use the view's width and height as they are
            // at this call.
            RunningMode.IMAGE,
            RunningMode.VIDEO -> {
                min(
                    width * 1.0f / imageWidth,
                    height * 1.0f / imageHeight
                )
            }

            RunningMode.LIVE_STREAM -> {
                max(
                    width * 1.0f / imageWidth,
                    height * 1.0f / imageHeight
                )
            }
        }
        // Schedules a draw with the new result.
        invalidate()
    }

    companion object {
        private const val LANDMARK_STROKE_WIDTH = 8F
    }
}
