/*
 * Contract for handing back a reusable bitmap of given width, height and config.
 */
package com.melvaro.aiflow.facedetection.utils.compressor

import android.graphics.Bitmap

internal interface BitmapMultiplexer {
    fun reuse(width: Int, height: Int, bitmapConfig: Bitmap.Config): Bitmap
}
