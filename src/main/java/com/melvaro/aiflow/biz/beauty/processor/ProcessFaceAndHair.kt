/*
 * Runs two beauty passes in sequence on one processor: first the face crop with its model and md5,
 * then the hair crop with its own model, md5 and output file.
 */
package com.melvaro.aiflow.biz.beauty.processor

import com.melvaro.aiflow.imageprocess.MImageSnapshotData
import java.io.File

/**
 * 人脸及头发修饰处理协程
 */
internal suspend fun processFaceAndHair(
    processor: BeautyCommonProcessor,
    faceCrop: MImageSnapshotData,
    faceOutputImageFile: File,
    modelFile: File,
    md5: String,
    hairCrop: MImageSnapshotData,
    hairOutputImageFile: File,
    hairModelFile: File,
    hairMd5: String
) {
    processor.processBeauty(
        faceCrop,
        faceOutputImageFile,
        modelFile,
        md5
    )
    // Starts only after the face pass returns, so an exception thrown by the face pass means this
    // hair pass never runs.
    processor.processBeauty(
        hairCrop,
        hairOutputImageFile,
        hairModelFile,
        hairMd5
    )
}
