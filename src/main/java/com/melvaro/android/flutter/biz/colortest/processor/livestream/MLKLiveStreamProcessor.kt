package com.melvaro.android.flutter.biz.colortest.processor.livestream

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.face.Face
import com.melvaro.aiflow.facedetection.detector.mlkit.core.AnalyzeResult
import com.melvaro.aiflow.facedetection.detector.mlkit.core.Analyzer
import com.melvaro.aiflow.facedetection.detector.mlkit.core.FaceDetectionAnalyzer

/**
 * Runs ML Kit face detection on the front camera's frames. Each frame is turned upright and
 * mirrored like the preview, kept for snapshot, and analysed; the faces (or the failure) reach
 * onAnalyzeListener on the main thread. While paused, frames are skipped and late results dropped.
 */
class MLKLiveStreamProcessor(
    private val onAnalyzeListener: Analyzer.OnAnalyzeListener<List<Face>>,
) : ILiveStreamProcessor {

    private val faceAnalyzer = FaceDetectionAnalyzer()

    @Volatile
    private var paused = false

    @Volatile
    private var released = false

    @Volatile
    private var latestFrame: Bitmap? = null

    private val resultForwarder = object : Analyzer.OnAnalyzeListener<List<Face>> {
        override fun onSuccess(result: AnalyzeResult<List<Face>>) {
            if (paused || released) return
            onAnalyzeListener.onSuccess(result)
        }

        override fun onFailure(e: Exception?) {
            if (paused || released) return
            onAnalyzeListener.onFailure(e)
        }
    }

    override fun analyze(image: ImageProxy) {
        try {
            if (paused || released) return
            val frame = uprightMirroredFrame(image)
            latestFrame = frame
            faceAnalyzer.analyze(frame, resultForwarder)
        } finally {
            // The camera hands out the next frame only after this one is closed.
            image.close()
        }
    }

    private fun uprightMirroredFrame(image: ImageProxy): Bitmap {
        val bitmap = image.toBitmap()
        val matrix = Matrix().apply {
            postRotate(image.imageInfo.rotationDegrees.toFloat())
            // Front camera: mirror so the frame matches what the user sees in the preview.
            postScale(-1f, 1f)
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    override fun snapshot(): Bitmap? = latestFrame

    override fun pause() {
        paused = true
    }

    override fun resume() {
        paused = false
    }

    override fun release() {
        released = true
        latestFrame = null
    }
}
