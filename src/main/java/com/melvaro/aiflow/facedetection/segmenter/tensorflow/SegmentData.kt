/*
 * Pairs a mask bitmap with its bounding box. Equality and hash combine both fields, with the
 * bitmap compared through Bitmap.equals and RectF compared by its coordinates.
 */
package com.melvaro.aiflow.facedetection.segmenter.tensorflow

import android.graphics.Bitmap
import android.graphics.RectF

class SegmentData(val bitmap:Bitmap,val rectF: RectF) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SegmentData) return false
        if (bitmap != other.bitmap) return false
        if (rectF != other.rectF) return false
        return true
    }

    override fun hashCode(): Int {
        var result = bitmap.hashCode()
        result = 31 * result + rectF.hashCode()
        return result
    }

    override fun toString(): String {
        return "SegmentData(bitmap=$bitmap, rectF=$rectF)"
    }

}
