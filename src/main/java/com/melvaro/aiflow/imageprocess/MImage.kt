/*
 * Wraps one image for the editor library as an OPRIEImage with a single bitmap entry. The source
 * can be raw pixel bytes, a descriptor id or a decoded file. Every constructor takes a fresh id
 * from the shared generator and sets position, canvas, layer and orientation before calling
 * createOprImage, which reads those fields. createOprImage fills the bitmap entry. When position
 * is empty, it also computes a letterboxed placement in canvas fractions that keeps the displayed
 * aspect ratio, and writes that placement back into position.
 */
package com.melvaro.aiflow.imageprocess

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.media.ExifInterface
import android.util.Size
import com.melvaro.aiflow.AiFlowContext
import com.youku.android.image_editor.OPRIEImage
import com.youku.android.image_editor.OPRIEImageBitmap
import com.youku.android.image_editor.OPRIEPosition
import com.youku.android.image_editor.utils.OPRIEBitmapUtils

class MImage {
    /**
     * Drawn from the companion generator, so ids are distinct across all MImage instances, and the
     * same value is copied into the OPRIEImage.
     */
    val imageId: Long

    /**
     * Every constructor assigns this, and callers such as MImageOperator dereference it with !!.
     */
    var image: OPRIEImage? = null
    /**
     * Raw pixel bytes; stays null for descriptor-based images.
     */
    var data: ByteArray? = null

    /**
     * Canvas rectangle in 0..1 fractions. An empty rect requests auto-fit, and createOprImage then
     * overwrites this same RectF object, including one passed in by the caller.
     */
    var position: RectF
    var canvas: MCanvas
    var orientation: Int = ExifInterface.ORIENTATION_NORMAL
    var layer: Int

    @Throws(Exception::class)
    constructor(data: ByteArray, size: Size, position: RectF, canvas: MCanvas, layer: Int, orientation: Int) : super() {
        this.imageId = idGenerator.next()
        this.data = data
        this.position = position
        this.canvas = canvas
        this.orientation = orientation
        this.layer = layer
        this.image = createOprImage(data, null, size, orientation)
    }

    /**
     * Descriptor constructor: data stays null and the content is referenced only through
     * imageDescriptorId.
     */
    @Throws(Exception::class)
    constructor(
        imageDescriptorId: Int,
        imageSize: Size,
        position: RectF = RectF(),
        canvas: MCanvas,
        layer: Int = 0,
        orientation: Int = ExifInterface.ORIENTATION_NORMAL
    ) {
        this.imageId = idGenerator.next()
        this.position = position
        this.canvas = canvas
        this.orientation = orientation
        this.layer = layer
        this.image = createOprImage(null, imageDescriptorId, imageSize, orientation)
    }

    @Throws(Exception::class)
    constructor(imagePath: String, position: RectF, canvas: MCanvas, layer: Int) {
        this.imageId = idGenerator.next()
        // The id is taken before this check, so a blank path still advances the counter.
        if (imagePath.isBlank()) {
            throw IllegalArgumentException("imagePath is blank")
        }
        this.position = position
        this.canvas = canvas
        this.orientation = CoordinateConverter.getImageOrientation(imagePath)
        this.layer = layer

        val opt = BitmapFactory.Options()
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888
        // Decodes the whole file at full resolution as ARGB_8888. EXIF orientation is not applied
        // to the pixels but carried separately in orientation.
        val bmp = BitmapFactory.decodeFile(imagePath, opt)
        this.data = OPRIEBitmapUtils.getBitmapDataQuick(bmp)
        // imageSize is the stored, unrotated pixel size.
        val imageSize = Size(bmp.width, bmp.height)

        this.image = createOprImage(this.data, null, imageSize, CoordinateConverter.getImageOrientation(imagePath))
        bmp.recycle()
    }

    @Throws(Exception::class)
    fun createOprImage(
        imageBytes: ByteArray?,
        imageDescriptorId: Int?,
        imageSize: Size,
        orientation: Int
    ): OPRIEImage {
        val canvasWidth = canvas.size.width
        val canvasHeight = canvas.size.height

        val opr = OPRIEImage()

        val opt = BitmapFactory.Options()
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888
        // ratio is displayed width over height, so a stored 4000x3000 image with ROTATE_90 gives
        // 0.75 rather than 1.333.
        var ratio = imageSize.width.toFloat() / imageSize.height
        if (ExifInterface.ORIENTATION_ROTATE_90 == orientation || ExifInterface.ORIENTATION_ROTATE_270 == orientation
            || ExifInterface.ORIENTATION_TRANSVERSE == orientation || ExifInterface.ORIENTATION_TRANSPOSE == orientation
        ) {
            ratio = imageSize.height.toFloat() / imageSize.width
        }

        opr.nbBitmap = 1
        opr.bitmaps = Array(1) { OPRIEImageBitmap() }
        if (imageBytes != null) {
            opr.bitmaps[0].data = imageBytes
        } else if (imageDescriptorId != null) {
            opr.bitmaps[0].imageDescriptorId = imageDescriptorId
        } else {
            throw Exception("imageBytes or imageDescriptorId must have one")
        }
        opr.bitmaps[0].width = imageSize.width
        opr.bitmaps[0].height = imageSize.height
        opr.bitmaps[0].orientation = orientation

        opr.layer = layer
        // Requires AiFlowContext.getInstance().context to be set before any image is built.
        opr.pixelDensity = AiFlowContext.getInstance().getContext().resources.displayMetrics.density
        var position : OPRIEPosition
        // RectF is empty when left >= right or top >= bottom, so the default RectF() always
        // triggers auto-fit.
        if (this.position.isEmpty) {
            // 未指定位置时，按宽高比在画布中居中
            position = OPRIEPosition(0.0f, 0.0f, 1.0f, 1.0f)
            position.l = 0.0f
            position.r = 1.0f
            position.t = 0.0f
            position.b = 1.0f
            // Example on a 1000x1000 canvas: ratio 0.75 is below 1, giving l = 0.125, r = 0.875
            // and full height. Ratio 2 takes the else branch, giving t = 0.25, b = 0.75 and full
            // width.
            if (ratio < canvasWidth.toFloat() / canvasHeight) {
                position.l = (1 - ratio * canvasHeight / canvasWidth) / 2
                position.r = 1 - position.l
                position.t = 0.0f
                position.b = 1.0f
            } else {
                position.l = 0.0f
                position.r = 1.0f
                position.t = (1 - canvasWidth.toFloat() / ratio / canvasHeight) / 2
                position.b = 1 - position.t
            }
            // Writing the fit back means position holds the real placement once construction
            // finishes.
            this.position.set(position.l, position.t, position.r, position.b)
        } else {
            position = OPRIEPosition(this.position.left, this.position.top,
                this.position.right, this.position.bottom)
        }
        opr.bitmaps[0].position = position


        opr.imageId = this.imageId


        // curPos starts as the full unit rectangle.
        opr.curPos = OPRIEPosition(0.0f, 0.0f, 1.0f, 1.0f)

        opr.curPos.l = 0.0f
        opr.curPos.r = 1.0f
        opr.curPos.t = 0.0f
        opr.curPos.b = 1.0f

        val afterRect: Size =
            if (ExifInterface.ORIENTATION_ROTATE_90 == orientation || ExifInterface.ORIENTATION_ROTATE_270 == orientation
                || ExifInterface.ORIENTATION_TRANSVERSE == orientation || ExifInterface.ORIENTATION_TRANSPOSE == orientation
            ) {
                Size(imageSize.height, imageSize.width)
            } else {
                imageSize
            }
        return opr
    }

    companion object {
        /**
         * One generator shared by every instance, which is what keeps imageId unique.
         */
        private val idGenerator = MIdGenerator()
    }
}
