/*
 * Holds one face: its pixel box, its 0–1 box, and a gender label with confidence.
 */
package com.melvaro.aiflow.facedetection.detector.callback

import android.graphics.Rect
import android.graphics.RectF

data class FaceDetectionData(
    var rect: Rect,
    var normalizationRect: RectF,
    val gender: String,
    val genderConfidence: Float
)
