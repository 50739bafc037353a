package com.eldedex.gallery.model.entity

import android.net.Uri

/**
 * 图片列表
 */
class ImageItem(
    val bucketId: String,
    val id: Int,
    val path: String,
    val displayName: String,
    val dateAdded: Long,
    val size: Long,
    var imageMeta: ImageMeta = ImageMeta(id, bucketId)
) {

    /**
     * Builds the external images URI from id, e.g. id 42 gives .../images/media/42.
     */
    fun getContentUri(): Uri {
        return Uri.parse("content://media/external/images/media/$id")
    }

    companion object
}
