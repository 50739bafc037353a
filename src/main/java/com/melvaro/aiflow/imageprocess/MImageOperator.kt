/*
 * Keeps a local list of MImage objects in step with a processor that does the actual editing. Each
 * add builds an MImage against this operator's canvas and hands its OPRIEImage to the processor.
 * The local list changes only when the processor reports success, for inserts, single removals and
 * clear alike. Mixing, snapshots and removals all dereference the wrapped OPRIEImage with !!.
 */
package com.melvaro.aiflow.imageprocess

import android.graphics.RectF
import android.media.ExifInterface
import android.util.Size
import com.melvaro.aiflow.imageprocess.processor.IOprImageProcessor
import com.melvaro.aiflow.imageprocess.processor.SnapshotType
import com.youku.android.image_editor.OPRIEImage
import com.youku.android.image_editor.OPRIEPosition

/**
 * name is only a constructor parameter and is not stored.
 */
internal class MImageOperator(val processor: IOprImageProcessor, val canvas: MCanvas, name: String) {
    private val manager: MImageManager = MImageManager()

    @Throws(Exception::class)
    fun addImage(imageDescriptorId: Int, size: Size, position: RectF = RectF(), layer: Int = 0,
                 orientation: Int = ExifInterface.ORIENTATION_NORMAL,
    ): MImage? {
        return this.insertImage(MImage(imageDescriptorId, size, position, this.canvas, layer, orientation))
    }

    /**
     * 添加新图像
     */
    @Throws(Exception::class)
    fun addImageFromPath(imagePath: String, position: RectF = RectF(), layer: Int = 0): MImage? {
        return this.insertImage(MImage(imagePath, position, this.canvas, layer))
    }

    fun insertImage(image: MImage): MImage? {
        // A rejected image is not tracked and null is returned. Exceptions from the MImage
        // constructors in the add methods propagate before this point.
        val inserted = processor.insertImage(image.image!!)
        if (inserted) {
            manager.images.add(image)
            return image
        }
        return null
    }

    fun mixImages(baseImg: MImage,mixImage: MImage, mix: Float): Boolean {
        val srcImg = mixImage!!.image!!
        // mix is set on the overlay image itself, so the value stays on it even when
        // processor.mixImage returns false.
        srcImg.mix = mix
        return processor.mixImage(baseImg.image!!, srcImg)
    }

    fun clearImages(): Boolean {
        val removed = this.processor.removeAllImage()
        if (removed) {
            this.manager.images.clear()
        }
        return removed
    }

    fun removeImage(image: MImage): Boolean {
        val removed = processor.removeImage(image.image!!)
        if (removed) {
            manager.images.remove(image)
        }
        return removed
    }

    fun snapshotImage(image: MImage, snapshotType: SnapshotType): MImageSnapshotData?{

        // Looks up by the OPRIEImage's imageId, which equals the MImage's imageId.
        return processor.snapshotImageBytes(image.image!!.imageId, snapshotType)
    }
    fun snapshotRect(rectF: RectF, snapshotType: SnapshotType): MImageSnapshotData? {
        return processor.snapshotRectBytes(OPRIEPosition(rectF.left,rectF.top,rectF.right,rectF.bottom), snapshotType)
    }

    companion object
}
