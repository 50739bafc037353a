package com.melvaro.android.flutter.biz.colortest.processor.livestream

import android.graphics.Bitmap
import androidx.camera.core.ImageAnalysis

/**
 * Checks the camera's live frames (as the camera's analyzer) and keeps the latest one for a shot.
 */
interface ILiveStreamProcessor : ImageAnalysis.Analyzer {

    /** The latest upright frame, or null before the first frame or after release. */
    fun snapshot(): Bitmap?

    /** Stops analysing frames and handing on results until resume. */
    fun pause()

    fun resume()

    fun release()
}
