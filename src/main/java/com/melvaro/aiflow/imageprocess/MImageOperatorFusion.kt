package com.melvaro.aiflow.imageprocess

import android.graphics.RectF
import com.youku.android.image_editor.OPRIEPosition

/**
 * Lays a processed region back over the main image: clears the canvas, puts the main snapshot
 * (by its native descriptor) at mainRectF on layer 0 and the image file at faceRectF on layer 1,
 * then feathers that image's edges within faceNativeRectF by the per-edge radii in featherRadius
 * (left, top, right, bottom). False when any step fails.
 */
internal fun MImageOperator.fusionImageByMemory(
    mainImageSnapshotNative: MImageSnapshotData,
    mainRectF: RectF,
    faceRectF: RectF,
    faceNativeRectF: RectF,
    imagePath: String,
    featherRadius: RectF
): Boolean {
    if (!clearImages()) {
        return false
    }
    val mainDescriptorId = mainImageSnapshotNative.imageDescriptorId ?: return false
    addImage(mainDescriptorId, mainImageSnapshotNative.imageSize, RectF(mainRectF), 0) ?: return false
    val faceImage = addImageFromPath(imagePath, RectF(faceRectF), 1) ?: return false
    return processor.featherImage(
        faceImage.image!!,
        OPRIEPosition(faceNativeRectF.left, faceNativeRectF.top, faceNativeRectF.right, faceNativeRectF.bottom),
        OPRIEPosition(featherRadius.left, featherRadius.top, featherRadius.right, featherRadius.bottom)
    )
}
