/*
 * Carries one snapshot result as either raw bytes or an image descriptor id, along with its size,
 * its position and an optional cleaner that releases it.
 */
package com.melvaro.aiflow.imageprocess

import android.graphics.RectF
import android.util.Size
import com.melvaro.aiflow.imageprocess.processor.ISnapshotCleaner

class MImageSnapshotData {
    var data: ByteArray? = null
    /**
     * The no-argument constructor leaves imageSize and position unset, and reading them then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var imageSize: Size
    var imageDescriptorId: Int? = null
    lateinit var position: RectF
    var cleaner: ISnapshotCleaner? = null

    constructor(){}
    constructor(imageDescriptorId: Int, imageSize: Size, position: RectF, cleaner: ISnapshotCleaner) : super() {
        this.imageDescriptorId = imageDescriptorId
        this.imageSize = imageSize
        this.position = position
        this.cleaner = cleaner
    }

    constructor(byteData: ByteArray, imageSize: Size, position: RectF, cleaner: ISnapshotCleaner) : super() {
        this.data = byteData
        this.imageSize = imageSize
        this.position = position
        this.cleaner = cleaner
    }

    /**
     * Without a cleaner there is nothing to release, so clean reports success.
     */
    fun clean(): Boolean {
        return if (this.cleaner != null) {
            this.cleaner!!.cleanSnapshot(this)
        } else {
            true
        }
    }
}
