/*
 * Static helpers for image files and bitmaps, with no shared state between them.
 * createOverwriteFile produces an empty file at a path, creating missing parent directories and
 * replacing any file already there. readAllBytes drains a stream into one byte array. rotateBitmap
 * turns a decoded bitmap upright according to an EXIF orientation value.
 */
package com.melvaro.android.flutter.biz.queen.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.util.Log
import android.util.Size
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.HashMap

class BitmapUtils() {

    companion object {
        const val TAG = "BitmapUtils"

        private val bitmapTransformParam = HashMap<String, Bitmap>()
        private val bitmapCache = HashMap<String, Bitmap>()

        /**
         * Returns null only when an IOException is caught. Otherwise it returns the File(parent,
         * child) path whatever mkdirs, delete or createNewFile report. A null parent resolves
         * child on its own, as java.io.File does.
         */
        fun createOverwriteFile(parent: String?, child: String): File? {
            try {
                val file = File(parent, child)
                val parentFile = file.parentFile
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs()
                }
                // Deleting first means createNewFile makes a fresh empty file instead of leaving
                // the old contents in place.
                if (file.exists()) {
                    file.delete()
                }
                file.createNewFile()
                return file
            } catch (e: IOException) {
                Log.e(TAG, "createOverwriteFile", e)
            }
            return null
        }

        /**
         * Reads in 4096-byte chunks until read returns -1, writing only len bytes each time
         * because the last chunk is usually partial. For example, a 10,000-byte stream is copied
         * as 4096, 4096 and 1808 bytes. On success the input stream is closed here, so callers
         * must not reuse it.
         */
        @Throws(Exception::class)
        fun readAllBytes(openStream: InputStream): ByteArray {
            var len: Int
            val bos = ByteArrayOutputStream()
            val data = ByteArray(4096)
            while (-1 != openStream.read(data).also { len = it }) {
                bos.write(data, 0, len)
            }
            bos.close()
            openStream.close()
            return bos.toByteArray()
        }

        /**
         * Null input and undefined or normal orientation return the same object, so callers must
         * not assume a new bitmap. Flips use a negative scale on one axis and rotations use
         * setRotate. An orientation outside the listed cases leaves the matrix as identity.
         */
        fun rotateBitmap(original: Bitmap?, orientation: Int, originSize: Size): Bitmap? {
            if (original == null || orientation == ExifInterface.ORIENTATION_UNDEFINED || orientation == ExifInterface.ORIENTATION_NORMAL) {
                return original
            }

            val matrix = Matrix()
            when (orientation) {
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                    // 水平方向翻转
                    matrix.setScale(-1f, 1f)
                }

                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    // 180度. Rotation = 3
                    matrix.setRotate(180f)
                }

                ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                    // 垂直翻转
                    matrix.setScale(1f, -1f)
                }

                ExifInterface.ORIENTATION_TRANSPOSE -> {
                    // 顺时针旋转90度后水平翻转
                    matrix.setRotate(90f)
                    // postScale applies after the rotation already set, so the rotated image is
                    // mirrored. setScale here would discard the 90-degree turn.
                    matrix.postScale(-1f, 1f)
                }

                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    // 顺时针旋转90度. Rotation = 6
                    matrix.setRotate(90f)
                }

                ExifInterface.ORIENTATION_TRANSVERSE -> {
                    // 逆时针旋转90度后水平翻转
                    matrix.setRotate(-90f)
                    matrix.postScale(-1f, 1f)
                }

                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    // 逆时针旋转90度. Rotation = 8
                    matrix.setRotate(-90f)
                }
                // case 1:normal. 不处理
            }
            // The region is the decoded bitmap's own size, which is smaller than originSize when
            // it was decoded down-sampled; turning by 90 degrees swaps the sides of the output.
            // The original bitmap is neither recycled nor changed here; the caller keeps ownership
            // of both.
            return Bitmap.createBitmap(original, 0, 0, original.width, original.height, matrix, true)
        }

    }
}
