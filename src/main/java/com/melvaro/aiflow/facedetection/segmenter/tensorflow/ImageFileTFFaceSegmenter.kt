/*
 * Decodes an image file to a bitmap and segments it with a bitmap segmenter, logging the result;
 * release is passed straight through.
 */
package com.melvaro.aiflow.facedetection.segmenter.tensorflow

import android.graphics.BitmapFactory
import android.util.Log
import com.melvaro.aiflow.facedetection.segmenter.IPortraitSegmenter
import com.melvaro.aiflow.facedetection.segmenter.PortraitSegmentData
import java.io.File

class ImageFileTFFaceSegmenter : IPortraitSegmenter<File> {
    private val bitmapSegmenter = ImageBitmapTFFaceSegmenter()

    override fun segment(source: File): PortraitSegmentData {
        // If decodeFile returns null, passing it to the non-null parameter throws.
        val bitmapData = bitmapSegmenter.segment(BitmapFactory.decodeFile(source.path))
        Log.e("FaceSegment", bitmapData.toString())
        return bitmapData
    }

    override fun release() {
        bitmapSegmenter.release()
    }
}
