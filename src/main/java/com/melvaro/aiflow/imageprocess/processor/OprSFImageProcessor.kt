/*
 * Implements the processor interface with every overridden operation throwing
 * NullPointerException, so none of them returns a result. The inherited defaults reach these
 * overrides too. noError with a code of 0 still returns true, but any other code reaches
 * preReportError and throws. A failed checkSnapshot throws the same way. cleanSnapshot throws as
 * soon as the snapshot holds a descriptor id. Only processErrorListener can be read and written
 * without an exception.
 */
package com.melvaro.aiflow.imageprocess.processor

import android.util.Size
import com.melvaro.aiflow.imageprocess.MImageSnapshotData
import com.youku.android.image_editor.OPRIEImage
import com.youku.android.image_editor.OPRIEPosition

/**
 * 此实现中的图片操作均会抛出空指针异常
 * */
class OprSFImageProcessor : IOprImageProcessor {
    /**
     * The listener starts as null and can be reassigned, but nothing in this class ever invokes
     * it.
     */
    override var processErrorListener: ((Int, String) -> Unit)? = null

    override fun dump(): Boolean = throw NullPointerException()

    override fun snapshotImageBytes(imageId: Long, snapshotType: SnapshotType): MImageSnapshotData? {
        throw NullPointerException()
    }

    override fun snapshotRectBytes(position: OPRIEPosition, snapshotType: SnapshotType): MImageSnapshotData? {
        throw NullPointerException()
    }

    override fun cropImage(image: OPRIEImage, position: OPRIEPosition): Boolean {
        throw NullPointerException()
    }

    override fun cutoutImage(mainImage: OPRIEImage, maskImage: OPRIEImage, minEdge: Float, maxEdge: Float): Boolean {
        throw NullPointerException()
    }

    override fun cutoutImageBytes(image: OPRIEImage, snapshotType: SnapshotType): MImageSnapshotData? {
        throw NullPointerException()
    }

    override fun blurImage(image: OPRIEImage, blurRadius: Int): Boolean {
        throw NullPointerException()
    }

    override fun featherImage(image: OPRIEImage, position: OPRIEPosition, radiusNorm: OPRIEPosition): Boolean {
        throw NullPointerException()
    }

    override fun sharpenImage(image: OPRIEImage, sharpenFactor: Float): Boolean {
        throw NullPointerException()
    }

    override fun invertImageColors(image: OPRIEImage, invert: Int): Boolean {
        throw NullPointerException()
    }

    override fun insertImage(image: OPRIEImage): Boolean {
        throw NullPointerException()
    }

    override fun removeImage(image: OPRIEImage): Boolean {
        throw NullPointerException()
    }

    override fun removeAllImage(): Boolean {
        throw NullPointerException()
    }

    override fun mixImage(mainImage: OPRIEImage, mixImage: OPRIEImage): Boolean {
        throw NullPointerException()
    }

    override fun overlayImage(mainImage: OPRIEImage, overlayImage: OPRIEImage): Boolean {
        throw NullPointerException()
    }

    override fun convolutionMask(image: OPRIEImage, count: Int): Boolean {
        throw NullPointerException()
    }

    override fun saveImage(path: String, imageId: Long): Boolean {
        throw NullPointerException()
    }

    override fun saveImage(path: String, position: OPRIEPosition): Boolean {
        throw NullPointerException()
    }

    override fun setCanvasSize(size: Size): Boolean {
        // The Size getters run before the throw, so a call on a null size fails at its first
        // getter, while a non-null size reaches the explicit throw.
        val width = size.width
        val height = size.height
        throw NullPointerException()
    }

    override fun releaseAllNativeImage(): Boolean {
        throw NullPointerException()
    }

    override fun releaseNativeImage(imageDescriptorId: Int): Boolean {
        throw NullPointerException()
    }

    override fun release() {
        // The listener is cleared before the throw, so after a failed release it stays null.
        processErrorListener = null
        throw NullPointerException()
    }

    /**
     * Because this throws, callers of noError or checkSnapshot get an exception instead of false
     * or null when an error is reported.
     */
    override fun preReportError(errorCode: Int, errorMsg: String) {
        throw NullPointerException()
    }
}
