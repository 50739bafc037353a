/*
 * Decodes an image file into a Bitmap in up to three steps. First comes a bounds-only decode that
 * reads the dimensions. Next is a full decode, downsampled by a power of two when sampling is on.
 * Last, when useCache is set, the bitmap is re-encoded in the configured format and quality and
 * decoded a second time. Before each full decode, reuseBitmap asks the optional multiplexer for a
 * bitmap to decode into. One Options object flows through every step, so settings made for
 * sampling carry into the reuse request and the later decodes.
 */
package com.melvaro.aiflow.facedetection.utils.compressor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.ByteArrayOutputStream

@Deprecated("压缩后识别率可能降低，建议使用Glide压缩")
internal class ImageCompressor(
    private val compressConfig: CompressConfig = CompressConfig(CompressConfig.Builder()),
    private val multiplexer: BitmapMultiplexer? = null
) : IImageCompressor<String> {

    // 没有可复用的 Bitmap 时返回 null
    private fun reuseBitmap(options: BitmapFactory.Options): BitmapFactory.Options? {
        // Asks for a bitmap sized to the dimensions currently recorded in options. On success that
        // bitmap becomes the decode target and the preferred config switches to the configured
        // one; options is left untouched when nothing is returned.
        val bitmap: Bitmap? = multiplexer?.reuse(
            options.outWidth,
            options.outHeight,
            options.inPreferredConfig
        )
        if (bitmap != null) {
            options.inMutable = true
            options.inBitmap = bitmap
            options.inPreferredConfig = this.compressConfig.config
            return options
        }
        return null
    }

    override fun compress(path: String): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var finalBitmap: Bitmap
        if (this.compressConfig.useSampling) {
            val imageHeight = options.outHeight
            val imageWidth = options.outWidth
            val reqWidth = this.compressConfig.size.width
            val reqHeight = this.compressConfig.size.height

            var inSampleSize = 1
            if (imageHeight > reqHeight || imageWidth > reqWidth) {
                val halfHeight = imageHeight / 2
                val halfWidth = imageWidth / 2
                // Example: a 4000x3000 image with a 1000x750 request gives halves of 2000x1500.
                // The sample size doubles 1→2→4, then stops because 500 < 1000, so the file
                // decodes at 1000x750.
                while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2
                }
            }
            options.inSampleSize = inSampleSize
            options.inPreferredConfig = Bitmap.Config.RGB_565
        }
        options.inJustDecodeBounds = false
        // reuseBitmap mutates options only when it finds a bitmap; otherwise the plain options are
        // used unchanged.
        val realOptions = reuseBitmap(options) ?: options
        finalBitmap = BitmapFactory.decodeFile(path, realOptions)

        if (this.compressConfig.useCache) {
            val stream = ByteArrayOutputStream()
            val compressed = finalBitmap.compress(
                this.compressConfig.format,
                this.compressConfig.quality,
                stream
            )
            Log.e("ImageCompressor", "质量压缩 ${this.compressConfig.quality} $compressed")
            val imageBytes = stream.toByteArray()
            // The second decode passes reuseBitmap's result directly, which is null when nothing
            // can be reused, so default decode settings apply then.
            finalBitmap = BitmapFactory.decodeByteArray(
                imageBytes, 0, imageBytes.size, reuseBitmap(options)
            )
        }

        return finalBitmap
    }
}
