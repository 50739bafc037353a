/*
 * Suspends while the processor runs one beauty pass on the face crop, passing the face output
 * file, model file and md5; it makes the same call as processFace.
 */
package com.melvaro.aiflow.biz.beauty.processor

import com.melvaro.aiflow.imageprocess.MImageSnapshotData
import java.io.File

/**
 * 人脸修饰处理协程
 */
internal suspend fun processFaceJob(
    processor: BeautyCommonProcessor,
    faceCrop: MImageSnapshotData,
    faceOutputImageFile: File,
    modelFile: File,
    md5: String
) {
    processor.processBeauty(
        faceCrop,
        faceOutputImageFile,
        modelFile,
        md5
    )
}
