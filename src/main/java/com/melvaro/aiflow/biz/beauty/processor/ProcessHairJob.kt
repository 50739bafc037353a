/*
 * Suspends while the processor runs one beauty pass on the hair crop, passing the hair output
 * file, hair model file and hair md5.
 */
package com.melvaro.aiflow.biz.beauty.processor

import com.melvaro.aiflow.imageprocess.MImageSnapshotData
import java.io.File

/**
 * 头发修饰处理协程
 */
internal suspend fun processHairJob(
    processor: BeautyCommonProcessor,
    hairCrop: MImageSnapshotData,
    hairOutputImageFile: File,
    hairModelFile: File,
    hairMd5: String
) {
    processor.processBeauty(
        hairCrop,
        hairOutputImageFile,
        hairModelFile,
        hairMd5
    )
}
