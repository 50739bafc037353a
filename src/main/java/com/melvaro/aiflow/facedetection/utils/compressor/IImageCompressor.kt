/*
 * Generic contract that turns an image source of type T into a Bitmap.
 */
package com.melvaro.aiflow.facedetection.utils.compressor

import android.graphics.Bitmap

interface IImageCompressor<T> {
    fun compress(imageSource: T): Bitmap
}
