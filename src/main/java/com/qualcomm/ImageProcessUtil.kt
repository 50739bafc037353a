/*
 * Bitmap helpers that pad an image into a black square, stretch it to exact dimensions, or crop a
 * top-left region to a target aspect ratio and then scale it. Each draws through a Canvas with
 * filtering and dithering on. resize hands back its input unchanged when the size already matches.
 */
package com.qualcomm

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import kotlin.math.max

/**
 * bitmap操作工具类
 */
class ImageProcessUtil {
    companion object {
        /**
         * 调整图片尺寸，使其为正方形
         * 调整大小时，保持原图像的宽高比
         * @param bitmap bitmap
         * @param squareSize 目标边长
         * @return bitmap
         */
        fun toSquare(bitmap: Bitmap, squareSize: Int): Bitmap {
            // 定义要创建的 Bitmap
            val targetBitmap = Bitmap.createBitmap(squareSize, squareSize, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(targetBitmap)

            // Black fills whatever the scaled image leaves uncovered, because the image is drawn
            // at the top-left and its shorter side leaves a strip.
            canvas.drawColor(android.graphics.Color.BLACK)
            // 计算缩放后的尺寸
            val width: Int
            val height: Int

            // The longer side (width on a tie) becomes squareSize and the other scales by the same
            // ratio, with integer truncation. For example, 800x400 into 1024 gives 1024x512,
            // leaving the bottom 512 rows black.
            if (Integer.max(bitmap.width, bitmap.height) == bitmap.width) {
                width = squareSize
                height = bitmap.height * squareSize / bitmap.width
            } else {
                height = squareSize
                // For example, 400x800 into 1024 gives 512x1024, leaving a black strip on the
                // right.
                width = bitmap.width * squareSize / bitmap.height
            }

            // 源图片的矩形区域
            val srcRect = Rect(0, 0, bitmap.width, bitmap.height)
            // 目标位置的矩形区域
            val dstRect = Rect(0, 0, width, height)

            // 创建 Paint 用于绘制
            val paint = Paint().apply {
                isAntiAlias = true
                isFilterBitmap = true
                isDither = true
            }

            // 绘制缩放后的图片
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint)

            return targetBitmap
        }

        fun resize(bitmap: Bitmap, width: Int, height: Int): Bitmap {
            // Returns the same instance, so callers cannot count on getting a new bitmap.
            if (bitmap.width == width && bitmap.height == height) {
                return bitmap
            } else {
                val targetBitmap =
                    Bitmap.createBitmap(width, height, bitmap.config ?: Bitmap.Config.ARGB_8888)
                val canvas = Canvas(targetBitmap)
                val paint = Paint().apply {
                    isAntiAlias = true
                    isFilterBitmap = true
                    isDither = true
                }
                val srcRect = Rect(0, 0, bitmap.width, bitmap.height)
                // The whole source is stretched onto the whole target, so the aspect ratio is not
                // kept.
                val dstRect = Rect(0, 0, width, height)
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint)
                return targetBitmap
            }
        }

        fun cropAndResize(bitmap: Bitmap, width: Int, height: Int): Bitmap {
            // 按目标宽高比从左上角裁剪
            val longerSide = max(width, height)
            var adjustWidth = bitmap.width
            var adjustHeight = bitmap.height
            // For a landscape or square target the full source width is kept and the crop height
            // is derived. For example, a 1024x1024 source with a 600x400 target gives 400*1024/600
            // = 682 rows. The derived side must fit inside the source, or createBitmap throws.
            if (longerSide == width) {
                adjustHeight = height * adjustWidth / width
            } else {
                adjustWidth = width * adjustHeight / height
            }
            val cropBitmap = Bitmap.createBitmap(bitmap, 0, 0, adjustWidth, adjustHeight)
            // In the landscape branch, a matching width means the crop height already equals the
            // target height, so the crop is returned without a further scale.
            return if (cropBitmap.width != width) {
                resize(cropBitmap, width, height)
            } else {
                cropBitmap
            }
        }
    }

}
