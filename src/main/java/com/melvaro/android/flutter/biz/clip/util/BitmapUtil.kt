package com.melvaro.android.flutter.biz.clip.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapUtil {
    @JvmStatic
    fun decodeSampledBitmap(
        pathName: String?,
        dstWidth: Int,
        dstHeight: Int
    ): Bitmap? {
        val options = BitmapFactory.Options()
        // The first pass only reads the size into outWidth and outHeight; no pixels are decoded.
        options.inJustDecodeBounds = true
        options.inPreferredConfig = Bitmap.Config.RGB_565
        BitmapFactory.decodeFile(pathName, options)
        val rawHeight = options.outHeight
        val rawWidth = options.outWidth
        var inSampleSize = 1
        // For example, a 4000x3000 image with a 1000x750 target gives a sample size of 4 and
        // decodes to 1000x750.
        if (rawHeight > dstHeight || rawWidth > dstWidth) {
            val halfHeight = rawHeight / 2
            val halfWidth = rawWidth / 2
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= dstHeight
                && halfWidth / inSampleSize >= dstWidth
            ) {
                inSampleSize *= 2
            }
        }
        options.inSampleSize = inSampleSize
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        // Reuses the same options, so the sample size and RGB_565 apply to the real decode.
        return BitmapFactory.decodeFile(pathName, options)
    }


}
