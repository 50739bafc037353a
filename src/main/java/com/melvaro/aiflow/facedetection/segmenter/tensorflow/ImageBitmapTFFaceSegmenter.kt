/*
 * Segments a bitmap into hair and face masks through a processor that is created lazily and then
 * reused. When both masks come back, it replaces the face mask with the face pixels that are not
 * hair. It also adds a HAIR_AND_FACE mask, which is the union of the two raw masks, with a box
 * that spans both boxes. Pixels are tested for exact Color.WHITE, so the masks are expected to
 * hold only opaque white or opaque black.
 */
package com.melvaro.aiflow.facedetection.segmenter.tensorflow

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import com.melvaro.aiflow.AiFlowContext
import com.melvaro.aiflow.facedetection.segmenter.IPortraitSegmenter
import com.melvaro.aiflow.facedetection.segmenter.PortraitSegmentData
import kotlin.math.max
import kotlin.math.min

class ImageBitmapTFFaceSegmenter : IPortraitSegmenter<Bitmap> {
    /**
     * Created on the first segment call and kept afterwards; release closes its interpreter but
     * keeps this object.
     */
    private var processor: ImageSegmentProcessor? = null
    override fun segment(source: Bitmap): PortraitSegmentData {
        if (processor == null) {
            processor = ImageSegmentProcessor(AiFlowContext.getInstance().getContext())
        }
        // The processor returns a map in request order, here HAIR then FACE.
        val maskDataMap = processor!!.segment(source, arrayOf(MaskType.HAIR, MaskType.FACE))
        // This copy is what gets changed, so maskDataMap still holds the raw masks that the merge
        // and the box below read.
        val dataMap = hashMapOf<MaskType, SegmentData>()
        dataMap.putAll(maskDataMap)
        val hairSegmentData = maskDataMap[MaskType.HAIR]
        val faceSegmentData = maskDataMap[MaskType.FACE]
        // SegmentData.bitmap is non-null, so this is true only when both keys are present.
        if (hairSegmentData?.bitmap != null && faceSegmentData?.bitmap != null) {
            // 纯脸
            val faceBitmap = maskDataMap[MaskType.FACE]!!.bitmap
            // A pixel that is white in both masks becomes black, so the new face mask holds only
            // skin that hair does not cover.
            val faceResultBitmap = subtractMask(faceBitmap, maskDataMap[MaskType.HAIR]!!.bitmap)
            dataMap[MaskType.FACE] = SegmentData(faceResultBitmap, maskDataMap[MaskType.FACE]!!.rectF)
            // 头发与脸合并的mask数据
            val hairAndFaceData = maskDataMap.values.map {
                it.bitmap
            }.toTypedArray()
            val hairAndFaceBitmap = mergeMasks(*hairAndFaceData)
            val hairAndFaceRectF = computeRectF(maskDataMap)
            val hairAndFaceSegmentData =
                SegmentData(hairAndFaceBitmap, hairAndFaceRectF)
            dataMap[MaskType.HAIR_AND_FACE] = hairAndFaceSegmentData
        }
        return PortraitSegmentData(dataMap)
    }

    /*
    去掉另一个mask中为白色的像素，只保留本mask独有的白色像素
     */
    private fun subtractMask(bitmap: Bitmap, exclude: Bitmap): Bitmap {
        // The output takes the size of bitmap; exclude must be at least as large, or getPixel
        // throws.
        val width = bitmap.width
        val height = bitmap.height
        val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        for (y in 0 until height) {
            for (x in 0 until width) {
                // The test is exact equality with opaque white, so a grey pixel counts as not
                // white.
                val isKeep = bitmap.getPixel(x, y) == Color.WHITE && exclude.getPixel(x, y) != Color.WHITE
                newBitmap.setPixel(x, y, if (isKeep) Color.WHITE else Color.BLACK)
            }
        }
        return newBitmap
    }

    /*
    合并多个mask：任一mask为白色的像素置白，其余置黑
     */
    private fun mergeMasks(vararg masks: Bitmap): Bitmap {
        // The size comes from the first mask, so at least one mask is needed and every other mask
        // must be at least as large.
        val width = masks[0].width
        val height = masks[0].height
        val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // getPixel and setPixel take (column, row).
        for (row in 0 until height) {
            for (column in 0 until width) {
                // A logical OR over all masks at this pixel.
                var isKeep = false
                masks.forEach {
                    if (it.getPixel(column, row) == Color.WHITE) {
                        isKeep = true
                    }
                }
                newBitmap.setPixel(column, row, if (isKeep) Color.WHITE else Color.BLACK)
            }
        }
        return newBitmap
    }

    private fun computeRectF(dataMap: Map<MaskType, SegmentData>): RectF {
        // Starting at the extremes lets the first entry set all four edges; e.g. hair
        // (0.2,0.1,0.6,0.5) and face (0.3,0.3,0.7,0.8) give (0.2,0.1,0.7,0.8).
        var left = Float.MAX_VALUE
        var top = Float.MAX_VALUE
        // -Float.MAX_VALUE is used, not Float.MIN_VALUE, because Float.MIN_VALUE is the smallest
        // positive float.
        var right = -Float.MAX_VALUE
        var bottom = -Float.MAX_VALUE
        dataMap.entries.forEach { entry ->
            left = min(left, entry.value.rectF.left)
            top = min(top, entry.value.rectF.top)
            right = max(right, entry.value.rectF.right)
            bottom = max(bottom, entry.value.rectF.bottom)
        }
        return RectF(left, top, right, bottom)
    }

    override fun release() {
        // The processor object is kept, and its segment reloads the model when interpreter is
        // null.
        processor?.interpreter?.close()
        processor?.interpreter = null
    }

}
