/*
 * Writes raw 4-byte-per-pixel buffers and bitmaps to files. saveSnapshot turns a snapshot's byte
 * array into an ARGB_8888 bitmap of the snapshot's size via createBitmapFromBytes. saveBitmap then
 * compresses that bitmap to the output path, and each step reports failure as false.
 */
package com.melvaro.aiflow.imageprocess

import android.graphics.Bitmap
import android.graphics.ColorSpace
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer

object ImageUtils {
    fun saveSnapshot(
        snapshotData: MImageSnapshotData,
        outputPath: String,
        space: ColorSpace? = null,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    ): Boolean {
        // Snapshots that carry only a descriptor id and no bytes return false without writing
        // anything.
        return snapshotData.data?.let {
            saveBitmap(
                createBitmapFromBytes(
                    it,
                    snapshotData.imageSize.width,
                    snapshotData.imageSize.height,
                    space
                ),
                outputPath,
                format
            )
        } ?: false
    }

    fun saveBitmap(bitmap: Bitmap, outputFilePath: String, format: Bitmap.CompressFormat): Boolean {
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(outputFilePath)
            // Any exception while opening or writing returns false, and the stream is closed in
            // finally either way.
            bitmap.compress(format, 100, fos)
            fos.flush()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun createBitmapFromBytes(
        data: ByteArray,
        width: Int,
        height: Int,
        colorSpace: ColorSpace?
    ): Bitmap {
        val bitmap = if (colorSpace == null) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } else {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888, true, colorSpace)
        }
        // data must hold at least width*height*4 bytes; for example, 640x480 needs 1,228,800.
        // copyPixelsFromBuffer throws if the buffer is too small.
        val buffer = ByteBuffer.wrap(data)
        bitmap.copyPixelsFromBuffer(buffer)
        return bitmap
    }
}
