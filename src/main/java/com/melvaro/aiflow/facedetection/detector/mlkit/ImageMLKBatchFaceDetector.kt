package com.melvaro.aiflow.facedetection.detector.mlkit

import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.melvaro.aiflow.batch.AbsBatchProcessor
import com.melvaro.aiflow.facedetection.utils.compressor.IImageCompressor
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Google ML Kit 批检测器
 * @description
 * 本类定义了使用Google ML Kit人脸检测实现的批量检测器
 * 支持读取单个或多个对象中的对象进行批量检测
 * @property compressor 图片压缩器，负责图片的压缩和尺寸调整
 * @property factor 批量检测器并行因子，决定检测器池中检测器的数量
 * @constructor 构造函数，初始化检测器池
 * @param compressor 输入图片的压缩器
 * @param factor 批量检测器并行因子
 */
class ImageMLKBatchFaceDetector<T>(
    private val compressor: IImageCompressor<T>,
    factor: Int
) : AbsBatchProcessor<T>(factor) {
    /**
     * The pool holds exactly factor detectors, so at most factor images are in flight at once.
     */
    private val detectorPool: BlockingDeque<FaceDetector> = LinkedBlockingDeque<FaceDetector>().apply {
        repeat(factor) { add(FaceDetection.getClient()) }
    }
    var hasFaceCallback: ((T, Boolean) -> Unit)? = null

    override suspend fun processImage(image: T): Boolean {
        // takeFirst blocks the calling thread until a detector is free.
        return suspendCoroutine { continuation ->
            // 获取检测器
            val detector = detectorPool.takeFirst()
            // 生成检测任务
            detector.process(InputImage.fromBitmap(compressor.compress(image), 0))
                .addOnSuccessListener {
                    // Both listeners must return the detector before resuming. Otherwise the pool
                    // shrinks and later takeFirst calls can block forever.
                    detectorPool.addLast(detector)
                    // hasFaceCallback reports whether any face was found. The returned value only
                    // reports whether detection succeeded, so zero faces still gives true.
                    hasFaceCallback?.invoke(image, !it.isNullOrEmpty())
                    continuation.resume(true)
                }.addOnFailureListener {
                    detectorPool.addLast(detector)
                    hasFaceCallback?.invoke(image, false)
                    continuation.resume(false)
                }
        }
    }

}
