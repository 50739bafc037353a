package com.melvaro.aiflow.facedetection.utils.compressor

import android.graphics.Bitmap

internal interface IImageCompressor<T> {
    fun compress(imageSource: T): Bitmap
}
