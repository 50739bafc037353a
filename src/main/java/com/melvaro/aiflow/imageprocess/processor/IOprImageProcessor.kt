/*
 * Defines one set of image operations over OPRIE images, where every operation reports its outcome
 * as a Boolean or as a snapshot that may be null. Implementations supply the raw calls and
 * preReportError. The default checkSnapshot and noError methods turn a native result, either a
 * status code or a returned image, into that outcome. On failure they run preReportError first and
 * then invoke processErrorListener with the same code and message. Snapshots carry this processor
 * as their cleaner, so cleanSnapshot can later empty them and free their native descriptor through
 * releaseNativeImage.
 */
package com.melvaro.aiflow.imageprocess.processor

import android.graphics.RectF
import android.util.Size
import com.melvaro.aiflow.imageprocess.MImageSnapshotData
import com.youku.android.image_editor.OPRIEImage
import com.youku.android.image_editor.OPRIEPosition

/**
 * 通过[IOprImageProcessor]来屏蔽底层具体实现类型的区别
 * 可以简单视为操作图片的工具箱
 */
interface IOprImageProcessor: ISnapshotCleaner {
    /**
     * 某些概念需要预说明：
     *
     * 1. 有些操作，会有错误回调，有些则没有错误回调，但是都会通过参数返回操作成功还是失败
     * 2. 有些操作的传参，明明是基于position进行操作，但是可能还是需要存在imageId作为参数，比如可能想要对某张图之后的配置操作起作用
     */

    /**
     * 错误处理
     * */
    var processErrorListener: ((Int, String) -> Unit)?

    /**
     * 刷屏相关
     * */
    fun dump(): Boolean

    /**
     * 快照
     * */
    fun snapshotImageBytes(imageId: Long, snapshotType: SnapshotType): MImageSnapshotData?
    fun snapshotRectBytes(
        position: OPRIEPosition,
        snapshotType: SnapshotType
    ): MImageSnapshotData?

    /**
     * 裁剪相关
     * */
    fun cropImage(image: OPRIEImage, position: OPRIEPosition): Boolean
    fun cutoutImage(mainImage: OPRIEImage, maskImage: OPRIEImage, minEdge: Float, maxEdge: Float): Boolean
    fun cutoutImageBytes(image: OPRIEImage, snapshotType: SnapshotType): MImageSnapshotData?

    /**
     * 特效相关
     * */
    /**
     * 图像模糊处理
     *
     * @param image 要处理的图片
     * @param blurRadius 模糊强度
     *
     * @return 处理失败返回false
     */
    fun blurImage(image: OPRIEImage, blurRadius: Int): Boolean
    fun featherImage(image: OPRIEImage, position: OPRIEPosition, radiusNorm: OPRIEPosition): Boolean
    fun sharpenImage(image: OPRIEImage, sharpenFactor: Float): Boolean
    fun invertImageColors(image: OPRIEImage, invert: Int): Boolean

    /**
     * 混合模式相关
     * */
    fun insertImage(image: OPRIEImage): Boolean
    fun removeImage(image: OPRIEImage): Boolean
    fun removeAllImage(): Boolean
    fun mixImage(mainImage: OPRIEImage, mixImage: OPRIEImage): Boolean
    fun overlayImage(mainImage: OPRIEImage, overlayImage: OPRIEImage): Boolean
    fun convolutionMask(image: OPRIEImage, count: Int): Boolean

    /**
     * 保存图像相关
     * */
    fun saveImage(path: String, imageId: Long): Boolean
    fun saveImage(path: String, position: OPRIEPosition): Boolean

    /**
     * 设置区域相关
     * */
    fun setCanvasSize(size: Size): Boolean

    /**
     * 内存数据释放相关
     * */
    fun releaseAllNativeImage(): Boolean
    fun releaseNativeImage(imageDescriptorId: Int): Boolean

    /**
     * 释放相关
     * */
    fun release()

    /**
     * 快照检查
     * */
    fun checkSnapshot(oprImage: OPRIEImage?, errorCode: Int, errorMsg: String): MImageSnapshotData? {
        // Only the first bitmap is inspected. A null image or an empty bitmap list leaves every
        // field null and width and height at 0, which falls through to the error branch.
        val bitmap = oprImage?.bitmaps?.getOrNull(0)
        val imageDescriptorId = bitmap?.imageDescriptorId
        val byteArray = bitmap?.data
        val width = bitmap?.width ?: 0
        val height = bitmap?.height ?: 0
        // A missing position becomes an empty RectF with all edges 0, so the snapshot never holds
        // a null position.
        val position = bitmap?.position?.let {
            RectF(it.l, it.t, it.r, it.b)
        } ?: RectF()

        // Byte data wins over a descriptor. A 100x50 bitmap with non-empty bytes yields a byte
        // snapshot even if it also has a descriptor id. With empty bytes but a descriptor it
        // yields a descriptor snapshot. A width or height of 0 fails either way.
        return if (byteArray != null && byteArray.isNotEmpty() && width > 0 && height > 0) {
            MImageSnapshotData(byteArray, Size(width, height), position, this)
        } else if(imageDescriptorId != null && width > 0 && height > 0) {
            MImageSnapshotData(imageDescriptorId, Size(width, height), position, this)
        } else {
            // preReportError runs before the listener is notified, so the implementation's cleanup
            // has already happened by the time the callback sees the error.
            preReportError(errorCode, errorMsg)
            processErrorListener?.invoke(errorCode, errorMsg)
            null
        }
    }

    /**
     * 快照清理依赖
     * */
    override fun cleanSnapshot(snapshot: MImageSnapshotData): Boolean {
        // The fields are cleared before any native release, so the snapshot holds no data even
        // when releaseNativeImage fails.
        snapshot.data = null
        snapshot.imageSize = Size(0, 0)
        snapshot.position.set(0f, 0f, 0f, 0f)
        // The id is read and then nulled before releasing, so cleaning the same snapshot a second
        // time finds no descriptor and does not release it again.
        val imageDescriptorId = snapshot.imageDescriptorId
        snapshot.imageDescriptorId = null
        // Without a descriptor there is nothing native to free, so cleaning counts as success.
        return imageDescriptorId?.let {
            releaseNativeImage(it)
        } ?: true
    }

    /**
     * 统一检查发生错误时的处理
     *
     * @return true : 成功， false : 失败
     * */
    fun noError(errorCode: Int, errorMsg: String): Boolean {
        // Any code other than 0 counts as failure, including positive codes.
        return if (errorCode != SUCCESS_CODE) {
            preReportError(errorCode, errorMsg)
            processErrorListener?.invoke(errorCode, errorMsg)
            false
        } else {
            true
        }
    }

    /**
     * error回调之前的操作
     * */
    fun preReportError(errorCode: Int, errorMsg: String)

    /**
     * SUCCESS_CODE is the only status that noError accepts. The other three codes are what the
     * snapshot and clip-byte methods pass to checkSnapshot.
     */
    companion object {
        const val SUCCESS_CODE = 0
        const val IMAGE_EDITOR_SNAPSHOT_IMAGE_BYTES_FAILED = 1712
        const val IMAGE_EDITOR_SNAPSHOT_RECT_BYTES_FAILED = 1713
        const val IMAGE_EDITOR_CLIP_IMAGE_BYTES_FAILED = 1714
    }
}
