/*
 * Reads EXIF orientation and maps rectangles between stored and displayed image coordinates.
 * getOrientationAndSize reads pixel bounds without decoding pixels and swaps width and height for
 * the four orientations that turn the image a quarter turn. rotateRect remaps a normalised
 * rectangle for any of the eight EXIF orientations. getImageOrientation is the shared EXIF reader
 * and falls back to normal orientation when the file cannot be read.
 */
package com.melvaro.aiflow.imageprocess

import android.graphics.BitmapFactory
import android.graphics.RectF
import android.media.ExifInterface
import android.util.Log
import android.util.Size
import java.io.File
import java.io.IOException

object CoordinateConverter {
    fun getOrientationAndSize(sourceFile: File): Pair<Int, Size> {
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(sourceFile.path, opts)
        val orientation = getImageOrientation(sourceFile.path)
        var w: Int = opts.outWidth
        var h: Int = opts.outHeight
        // Transpose, rotate 90, transverse and rotate 270 all swap axes, so a stored 4000x3000
        // file reports a 3000x4000 size.
        if (orientation == ExifInterface.ORIENTATION_TRANSPOSE || orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
            orientation == ExifInterface.ORIENTATION_TRANSVERSE || orientation == ExifInterface.ORIENTATION_ROTATE_270
        ) {
            val temp = w
            w = h
            h = temp
        }
        return Pair(orientation, Size(w, h))
    }

    /**
     * Expects coordinates normalised to 0..1, since each mirror is computed as 1 minus a
     * coordinate. NORMAL or any unlisted value returns preRect itself rather than a copy.
     */
    fun rotateRect(orientation: Int, preRect: RectF): RectF {
        var afterRect: RectF = preRect
        when (orientation) {
            ExifInterface.ORIENTATION_NORMAL -> {
            }
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                afterRect = RectF(1 - preRect.right, preRect.top, 1 - preRect.left, preRect.bottom)
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                afterRect =
                    RectF(1 - preRect.right, 1 - preRect.bottom, 1 - preRect.left, 1 - preRect.top)
            }
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                afterRect = RectF(preRect.left, 1 - preRect.bottom, preRect.right, 1 - preRect.top)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                afterRect = RectF(preRect.top, preRect.left, preRect.bottom, preRect.right)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                // Example: preRect (0.1, 0.2, 0.3, 0.4) becomes (0.6, 0.1, 0.8, 0.3), so the
                // vertical bounds turn into mirrored horizontal ones.
                afterRect = RectF(1 - preRect.bottom, preRect.left, 1 - preRect.top, preRect.right)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                afterRect =
                    RectF(1 - preRect.bottom, 1 - preRect.right, 1 - preRect.top, 1 - preRect.left)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                afterRect = RectF(preRect.top, 1 - preRect.right, preRect.bottom, 1 - preRect.left)
            }
        }
        return afterRect
    }
    fun getImageOrientation(imagePath: String): Int {
        var orientation: Int = ExifInterface.ORIENTATION_NORMAL
        try {
            val exif = ExifInterface(imagePath)
            orientation =
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: IOException) {
            Log.e("CoordinateConverter","getImageOrientation error",e)
        }
        return orientation
    }
}
