/*
 * Implements the processor on an OPRIEImageBackgroundView, forwarding each operation to it and
 * translating the result. Most methods pass only the image's imageId, while insertImage and the
 * mask, mix and overlay arguments pass the whole OPRIEImage. Integer status codes go through
 * noError, and returned images go through checkSnapshot with a per-call error code. Any reported
 * failure calls preReportError, which removes every image and releases all image bytes, so one
 * failed call clears the view's whole state. release tears everything down and should be the last
 * call.
 */
package com.melvaro.aiflow.imageprocess.processor

import android.util.Size
import com.melvaro.aiflow.imageprocess.MImageSnapshotData
import com.youku.android.image_editor.OPRIEImage
import com.youku.android.image_editor.OPRIEImageBackgroundView
import com.youku.android.image_editor.OPRIEPosition

/**
 * 背景图片相关工具类
 * */
class OprBGImageProcessor(
    private val backgroundView: OPRIEImageBackgroundView,
    override var processErrorListener: ((Int, String) -> Unit)?,
) : IOprImageProcessor {

    /**
     * The view's dump result is not examined, so this reports success unconditionally.
     */
    override fun dump(): Boolean {
        backgroundView.dump()
        return true
    }

    override fun snapshotImageBytes(imageId: Long, snapshotType: SnapshotType): MImageSnapshotData? {
        return backgroundView.snapshotImageBytes(
            imageId,
            snapshotType.type
        ).let {
            // The error code identifies which snapshot call failed, because checkSnapshot reports
            // it unchanged to the listener.
            checkSnapshot(it, IOprImageProcessor.IMAGE_EDITOR_SNAPSHOT_IMAGE_BYTES_FAILED, "snapshotImageBytes")
        }
    }

    override fun snapshotRectBytes(position: OPRIEPosition, snapshotType: SnapshotType): MImageSnapshotData? {
        return backgroundView.snapshotRectBytes(
            position,
            snapshotType.type
        ).let {
            checkSnapshot(it, IOprImageProcessor.IMAGE_EDITOR_SNAPSHOT_RECT_BYTES_FAILED, "snapshotRectBytes")
        }
    }

    override fun cropImage(image: OPRIEImage, position: OPRIEPosition): Boolean {
        return backgroundView.cropImage(
            image.imageId,
            position
        ).let {
            noError(it, "cropImage")
        }
    }

    override fun cutoutImage(mainImage: OPRIEImage, maskImage: OPRIEImage, minEdge: Float, maxEdge: Float): Boolean {
        // The main image goes by id, while the mask is passed whole; minEdge and maxEdge reach the
        // view unchanged.
        return backgroundView.clipImage(
            mainImage.imageId,
            maskImage,
            minEdge,
            maxEdge
        ).let {
            noError(it, "cutoutImage")
        }
    }

    override fun cutoutImageBytes(image: OPRIEImage, snapshotType: SnapshotType): MImageSnapshotData? {
        // Failures are reported with IMAGE_EDITOR_CLIP_IMAGE_BYTES_FAILED rather than with either
        // snapshot code.
        return backgroundView.clipImageBytes(
            image.imageId,
            snapshotType.type
        ).let {
            checkSnapshot(it, IOprImageProcessor.IMAGE_EDITOR_CLIP_IMAGE_BYTES_FAILED, "cutoutImageBytes")
        }
    }

    override fun blurImage(image: OPRIEImage, blurRadius: Int): Boolean {
        return backgroundView.blurImage(
            image.imageId,
            blurRadius
        ).let {
            noError(it, "blurImage")
        }
    }

    override fun featherImage(image: OPRIEImage, position: OPRIEPosition, radiusNorm: OPRIEPosition): Boolean {
        return backgroundView.featherImage(
            image.imageId,
            position,
            radiusNorm
        ).let {
            noError(it, "featherImage")
        }
    }

    override fun sharpenImage(image: OPRIEImage, sharpenFactor: Float): Boolean {
        return backgroundView.sharpenImage(
            image.imageId,
            sharpenFactor
        ).let {
            noError(it, "sharpenImage")
        }
    }

    override fun invertImageColors(image: OPRIEImage, invert: Int): Boolean {
        return backgroundView.invertColors(
            image.imageId,
            invert
        ).let {
            noError(it, "invertImageColors")
        }
    }

    override fun insertImage(image: OPRIEImage): Boolean {
        // Unlike the other operations, the whole image is handed over rather than its id.
        return backgroundView.insertImage(image).let {
            noError(it, "insertImage")
        }
    }

    override fun removeImage(image: OPRIEImage): Boolean {
        return backgroundView.removeImage(image.imageId).let {
            noError(it, "removeImage")
        }
    }

    override fun removeAllImage(): Boolean {
        return backgroundView.removeAllImages().let {
            noError(it, "removeAllImage")
        }
    }

    override fun mixImage(mainImage: OPRIEImage, mixImage: OPRIEImage): Boolean {
        // The main image is addressed by id and the mix image is passed whole; overlayImage below
        // follows the same split.
        return backgroundView.mixImage(
            mainImage.imageId,
            mixImage
        ).let {
            noError(it, "mixImage")
        }
    }

    override fun overlayImage(mainImage: OPRIEImage, overlayImage: OPRIEImage): Boolean {
        return backgroundView.overlayImage(
            mainImage.imageId,
            overlayImage
        ).let {
            noError(it, "overlayImage")
        }
    }

    override fun convolutionMask(image: OPRIEImage, count: Int): Boolean {
        return backgroundView.convolutionImage(
            image.imageId,
            count
        ).let {
            noError(it, "convolutionMask")
        }
    }

    override fun saveImage(path: String, imageId: Long): Boolean {
        // The argument order differs between the two save calls: snapshotImage takes the id first,
        // while snapshotRect takes the path first.
        return backgroundView.snapshotImage(
            imageId,
            path
        ).let {
            noError(it, "saveImage imageId")
        }
    }

    override fun saveImage(path: String, position: OPRIEPosition): Boolean {
        return backgroundView.snapshotRect(
            path,
            position
        ).let {
            noError(it, "saveImage position")
        }
    }

    override fun setCanvasSize(size: Size): Boolean {
        // The view takes width and height as separate ints.
        return backgroundView.setViewSize(
            size.width,
            size.height
        ).let {
            noError(it, "setCanvasSize")
        }
    }

    override fun releaseAllNativeImage(): Boolean {
        return backgroundView.releaseAllImageBytes().let {
            noError(it, "releaseAllNativeImage")
        }
    }

    override fun releaseNativeImage(imageDescriptorId: Int): Boolean {
        // The Int descriptor is widened to Long for the view. The message includes the id, so the
        // listener can tell which descriptor failed.
        return backgroundView.releaseImageBytes(
            imageDescriptorId.toLong()
        ).let {
            noError(it, "releaseNativeImage $imageDescriptorId")
        }
    }

    override fun release() {
        // The listener is cleared first, so failures during teardown still run preReportError but
        // notify no one.
        processErrorListener = null
        // A failure here makes preReportError repeat the same removal and byte release. The
        // Boolean results are ignored, so the view is released whatever they return.
        backgroundView.removeAllImages().let {
            noError(it, "removeAllImage")
        }
        backgroundView.releaseAllImageBytes().let {
            noError(it, "releaseAllNativeImage")
        }
        backgroundView.release()
    }

    override fun preReportError(errorCode: Int, errorMsg: String) {
        // The return values are ignored here, so cleanup never raises a second error report from
        // inside an error report.
        backgroundView.removeAllImages()
        backgroundView.releaseAllImageBytes()
    }
}
