/*
 * Decodes an image file into a Bitmap, optionally downsampled by a power of two toward config.size
 * and optionally round-tripped through JPEG, and returns it with the sampling rate used.
 */
package com.melvaro.aiflow.facedetection.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.ByteArrayOutputStream

// 核心压缩工具类
class ImageCompressor(private val config: CompressConfig = CompressConfig.Builder().build()) {

    /**
     * 从文件路径解码压缩后的图片
     * @param path 图片文件路径
     * @return 压缩后的 Bitmap 及采样率
     */
    fun decodeCompressed(path: String): Pair<Bitmap, Int> {

        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true // 仅检查尺寸
        }

        // With inJustDecodeBounds set, this pass fills only outWidth and outHeight, which
        // calculateSampleSize reads.
        BitmapFactory.decodeFile(path, options)

        // 尺寸压缩
        if (config.autoRotate) {
            options.inSampleSize = calculateSampleSize(options)
            options.inPreferredConfig = Bitmap.Config.RGB_565
            Log.e("ImageCompressor", "尺寸压缩 "+options.inSampleSize)
        }
        // Must be cleared, or the next decode would again read only bounds.
        options.inJustDecodeBounds = false
        var bitmap = BitmapFactory.decodeFile(path, options)

        // 质量压缩（重新编码为 JPEG）
        if (config.keepAlpha) {

            val stream = ByteArrayOutputStream()

            val r = bitmap.compress(Bitmap.CompressFormat.JPEG, config.quality, stream)

            Log.e("ImageCompressor", "质量压缩 "+config.quality+" "+r)


            val byteArray = stream.toByteArray()
            // Decoding the JPEG bytes back yields a lossy copy at config.quality.
            bitmap = BitmapFactory.decodeByteArray(byteArray,0,byteArray.size)
        }

        return Pair(bitmap,options.inSampleSize)
    }

    // 计算缩放比例
    private fun calculateSampleSize(options: BitmapFactory.Options): Int {
        val width = config.size.width
        val height = config.size.height
        var sampleSize = 1
        val srcWidth = options.outWidth
        val srcHeight = options.outHeight

        if (srcHeight > height || srcWidth > width) {
            val halfHeight = srcHeight / 2
            val halfWidth = srcWidth / 2
            // Doubles while both halved sides still reach the target, so each decoded side stays
            // at least the target. Example: 4000x3000 to 1000x750 gives 2, then 4, then stops.
            while (halfHeight / sampleSize >= height && halfWidth / sampleSize >= width) {
                sampleSize *= 2
            }
        }
        return sampleSize
    }
}
