/*
 * Finds faces in a bitmap with the face analyzer and reports each face's pixel box, a 0–1 box and,
 * when the config enables it, a gender guess. A failure reports an empty list at once. On success,
 * a main-thread coroutine classifies the faces one by one and then calls the callback once with
 * the full list.
 */
package com.melvaro.aiflow.facedetection.detector.mlkit

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import com.google.mlkit.vision.face.Face
import com.melvaro.aiflow.facedetection.classifier.GenderClassifier
import com.melvaro.aiflow.facedetection.detector.DetectionConfig
import com.melvaro.aiflow.facedetection.detector.IFaceDetector
import com.melvaro.aiflow.facedetection.detector.callback.FaceDetectionData
import com.melvaro.aiflow.facedetection.detector.callback.IFaceDetectionCallback
import com.melvaro.aiflow.facedetection.detector.mlkit.core.AnalyzeResult
import com.melvaro.aiflow.facedetection.detector.mlkit.core.Analyzer
import com.melvaro.aiflow.facedetection.detector.mlkit.core.FaceDetectionAnalyzer
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

/**
 * With no argument, a config built from a fresh default builder is used; its enabled flag decides
 * whether gender is classified.
 */
class ImageBitmapMLKFaceDetector(private val detectionConfig: DetectionConfig = DetectionConfig(DetectionConfig.Builder())) :
    IFaceDetector<Bitmap> {


    private val analyzer = FaceDetectionAnalyzer()

    /**
     * Created on first access, so no classifier exists until a face is classified or release runs.
     */
    private val genderClassifier by lazy {
        GenderClassifier()
    }

    /**
     * Owns the result coroutines; MainScope runs them on the main dispatcher, and release cancels
     * it.
     */
    private val scope = MainScope()

    private suspend fun analysisGender(bitmap: Bitmap, rect: Rect): Pair<String, Float> {
        val classifier = genderClassifier

        // Crops by drawing the source shifted by minus the box origin: box (10, 20, 110, 140)
        // gives a 100x120 bitmap drawn at (-10, -20). The box needs a positive width and height,
        // and a null bitmap config throws here.
        val croppedBitmap = Bitmap.createBitmap(
            rect.right - rect.left,
            rect.bottom - rect.top,
            bitmap.config!!
        )
        val canvas = Canvas(croppedBitmap)
        canvas.drawBitmap(bitmap, -rect.left.toFloat(), -rect.top.toFloat(), null)
        val scores = classifier.predictGender(croppedBitmap)
        // Ties go to Female, and confidence is the larger score: [0.3, 0.7] gives Female 0.7, and
        // the two zeros of a failed load give Female 0.
        var genderType = if (scores[0] > scores[1]) "Male" else "Female"
        var confidence = max(scores[0], scores[1])

        return Pair(genderType, confidence)
    }

    override fun detect(source: Bitmap, callback: IFaceDetectionCallback<Bitmap>) {
        analyzer.analyze(source, object : Analyzer.OnAnalyzeListener<List<Face>> {
            override fun onFailure(e: Exception?) {
                Log.e("ImageBitmapFaceDetector", "Error", e)
                callback.onFaceDetectionResult(source, listOf())
            }

            override fun onSuccess(result: AnalyzeResult<List<Face>>) {
                scope.launch {
                    Log.e("ImageBitmapFaceDetector", "Success")
                    val dataList = ArrayList<FaceDetectionData>()
                    result.value.forEach {
                        val rect = it.boundingBox
                        val pair = if (detectionConfig.enabled) {
                            analysisGender(source, rect)
                        } else {
                            Pair("", 0f)
                        }

                        // Fractions are clamped because a face box can reach past the image: left
                        // -20 on a 400-wide image gives -0.05, stored as 0.
                        val normalizationRect = RectF(
                            max(0f, rect.left.toFloat() / source.width),
                            max(0f, rect.top.toFloat() / source.height),
                            min(1f, rect.right.toFloat() / source.width),
                            min(1f, rect.bottom.toFloat() / source.height)
                        )

                        val data = FaceDetectionData(
                            rect,
                            normalizationRect,
                            pair.first,
                            pair.second
                        )
                        dataList.add(data)
                    }

                    callback.onFaceDetectionResult(source, dataList)
                }
            }
        })
    }

    override fun release() {
        scope.cancel()
        // Reading the lazy property here creates a classifier if none exists yet.
        val classifier = genderClassifier
        // The interpreter is closed only once every running detection has finished.
        scope.coroutineContext[Job]?.invokeOnCompletion { classifier.interpreter?.close() }
    }

}
