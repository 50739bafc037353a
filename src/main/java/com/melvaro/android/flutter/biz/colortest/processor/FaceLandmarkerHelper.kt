package com.melvaro.android.flutter.biz.colortest.processor

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import android.util.Log
import com.google.mediapipe.framework.image.BitmapImageBuilder
import com.google.mediapipe.framework.image.MPImage
import com.google.mediapipe.tasks.core.BaseOptions
import com.google.mediapipe.tasks.core.Delegate
import com.google.mediapipe.tasks.vision.core.RunningMode
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarkerResult

/**
 * Wraps a MediaPipe FaceLandmarker. In IMAGE mode detectImage returns the landmarks directly; in
 * LIVE_STREAM mode the results and errors reach landmarkerListener (what
 * FaceLandmarkerResultForwarder and FaceLandmarkerErrorForwarder do).
 */
class FaceLandmarkerHelper(
    val context: Context,
    runningMode: RunningMode = RunningMode.IMAGE,
    @JvmField var landmarkerListener: LandmarkerListener? = null,
) {

    /**
     * The running mode handed on with every ResultBundle, so a view can scale the landmarks the
     * way the frames were shown.
     */
    @JvmField
    val runningMode: RunningMode = runningMode

    private var faceLandmarker: FaceLandmarker? = null

    init {
        setupFaceLandmarker()
    }

    private fun setupFaceLandmarker() {
        val baseOptions = BaseOptions.builder()
            .setDelegate(Delegate.CPU)
            .setModelAssetPath(MP_FACE_LANDMARKER_TASK)
            .build()
        try {
            val optionsBuilder = FaceLandmarker.FaceLandmarkerOptions.builder()
                .setBaseOptions(baseOptions)
                .setMinFaceDetectionConfidence(DEFAULT_FACE_DETECTION_CONFIDENCE)
                .setMinTrackingConfidence(DEFAULT_FACE_TRACKING_CONFIDENCE)
                .setMinFacePresenceConfidence(DEFAULT_FACE_PRESENCE_CONFIDENCE)
                .setNumFaces(DEFAULT_NUM_FACES)
                .setOutputFaceBlendshapes(false)
                .setRunningMode(runningMode)
            // Only the live stream mode delivers its results through listeners.
            if (runningMode == RunningMode.LIVE_STREAM) {
                optionsBuilder
                    .setResultListener(this::returnLivestreamResult)
                    .setErrorListener(this::returnLivestreamError)
            }
            faceLandmarker = FaceLandmarker.createFromOptions(context, optionsBuilder.build())
        } catch (e: RuntimeException) {
            landmarkerListener?.onError("Face Landmarker failed to initialize: ${e.message}")
            Log.e(TAG, "MediaPipe failed to load the task with error: " + e.message)
        }
    }

    /** No detected faces means onEmpty instead of onResults. */
    private fun returnLivestreamResult(result: FaceLandmarkerResult, input: MPImage) {
        if (result.faceLandmarks().size > 0) {
            val inferenceTime = SystemClock.uptimeMillis() - result.timestampMs()
            landmarkerListener?.onResults(
                ResultBundle(result, inferenceTime, input.height, input.width, runningMode)
            )
        } else {
            landmarkerListener?.onEmpty()
        }
    }

    private fun returnLivestreamError(error: RuntimeException) {
        landmarkerListener?.onError(error.message ?: "An unknown error has occurred")
    }

    /**
     * Landmarks of the faces in one still image (IMAGE mode), or null, with the listener told, when
     * the landmarker is cleared or fails.
     */
    fun detectImage(image: Bitmap): ResultBundle? {
        if (runningMode != RunningMode.IMAGE) {
            throw IllegalArgumentException(
                "Attempting to call detectImage while not using RunningMode.IMAGE"
            )
        }
        val startTime = SystemClock.uptimeMillis()
        val mpImage = BitmapImageBuilder(image).build()
        try {
            faceLandmarker?.detect(mpImage)?.also { landmarkResult ->
                val inferenceTimeMs = SystemClock.uptimeMillis() - startTime
                return ResultBundle(landmarkResult, inferenceTimeMs, image.height, image.width, runningMode)
            }
        } catch (e: RuntimeException) {
            Log.e(TAG, "Face Landmarker failed to detect: " + e.message)
        }
        landmarkerListener?.onError("Face Landmarker failed to detect.")
        return null
    }

    /** Closes the landmarker; detectImage returns null afterwards. */
    fun clearLandmarker() {
        faceLandmarker?.close()
        faceLandmarker = null
    }

    companion object {
        const val TAG = "FaceLandmarkerHelper"
        private const val MP_FACE_LANDMARKER_TASK = "face_landmarker.task"

        const val DEFAULT_FACE_DETECTION_CONFIDENCE = 0.5F
        const val DEFAULT_FACE_TRACKING_CONFIDENCE = 0.5F
        const val DEFAULT_FACE_PRESENCE_CONFIDENCE = 0.5F
        const val DEFAULT_NUM_FACES = 1
        const val OTHER_ERROR = 0
    }

    /** Height comes before width, as the forwarder passes them. */
    data class ResultBundle(
        val result: FaceLandmarkerResult,
        val inferenceTime: Long,
        val imageHeight: Int,
        val imageWidth: Int,
        val runningMode: RunningMode,
    )

    interface LandmarkerListener {
        fun onError(error: String, errorCode: Int = OTHER_ERROR)
        fun onResults(resultBundle: ResultBundle)

        fun onEmpty() {}
    }
}
