/*
 * Detects faces in an image file by reading its original size from the header, compressing the
 * file into a Bitmap, and passing that Bitmap to an inner ImageBitmapMLKFaceDetector. When results
 * come back, each face's normalized rectangle is scaled to original-pixel coordinates before the
 * caller's callback receives the original File.
 */
package com.melvaro.aiflow.facedetection.detector.mlkit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.util.Log
import com.melvaro.aiflow.facedetection.detector.DetectionConfig
import com.melvaro.aiflow.facedetection.detector.IFaceDetector
import com.melvaro.aiflow.facedetection.detector.callback.FaceDetectionData
import com.melvaro.aiflow.facedetection.detector.callback.IFaceDetectionCallback
import com.melvaro.aiflow.facedetection.utils.compressor.IImageCompressor
import com.melvaro.aiflow.facedetection.utils.compressor.ImageCompressor
import java.io.File

/**
 * Google ML Kit人脸检测图片实现类
 * @description
 * 本实现基于ML Kit Vision API，支持单张图片的人脸检测
 * 具备将离屏Bitmap作为中介完成请求与结果传递的能力
 * @param imageCompressor 用户配置的图片压缩器
 * @param detectionConfig 检测器参数配置
 */
class ImageFileMLKFaceDetector(
    detectionConfig: DetectionConfig = DetectionConfig(DetectionConfig.Builder()),
    private val imageCompressor: IImageCompressor<String> = ImageCompressor()
) : IFaceDetector<File> {
    // 内部使用 ImageBitmapMLKFaceDetector 代理处理人脸检测
    private val bitmapDetector = ImageBitmapMLKFaceDetector(detectionConfig)

    override fun detect(source: File, callback: IFaceDetectionCallback<File>) {
        // 只解码边界以获取原图尺寸
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight, so reading the size stays cheap.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(source.path, options)
        // 压缩输出
        val compressedBitmap = imageCompressor.compress(source.path)
        // 原图的实际尺寸，用于还原归一化坐标
        val originalWidth = options.outWidth
        val originalHeight = options.outHeight
        bitmapDetector.detect(compressedBitmap, object : IFaceDetectionCallback<Bitmap> {
            // bitmapSource is the compressed Bitmap and is not used here; the caller gets back the
            // original File along with the updated list.
            override fun onFaceDetectionResult(bitmapSource: Bitmap, list: List<FaceDetectionData>) {
                list.forEach { data ->
                    val rect = data.normalizationRect
                    // Scaling uses the original file's size, not the compressed Bitmap's, so rects
                    // match the file's pixels. For example, a 4000x3000 image with a normalized
                    // rect of 0.25/0.1/0.75/0.5 gives Rect(1000, 300, 3000, 1500), and toInt
                    // truncates any fractions.
                    data.rect = Rect(
                        (originalWidth * rect.left).toInt(),
                        (originalHeight * rect.top).toInt(),
                        (originalWidth * rect.right).toInt(),
                        (originalHeight * rect.bottom).toInt()
                    )
                }
                Log.e("FaceDetection", list.toString())
                callback.onFaceDetectionResult(source, list)
            }
        })
    }

    /**
     * 释放资源
     */
    override fun release() {
        // Delegates cleanup to the inner bitmap detector that every detect call routes through.
        bitmapDetector.release()
    }
}
