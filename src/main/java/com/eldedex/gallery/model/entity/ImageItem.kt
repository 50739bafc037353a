package com.eldedex.gallery.model.entity

import android.net.Uri

/**
 * 图片列表
 */
data class ImageItem(
    val bucketId: String,
    val imageId: Int,
    val imagePath: String,
    val displayName: String,
    val dateAdded: Long,
    val dateModified: Long,
    var imageMeta: ImageMeta = ImageMeta(imageId, bucketId)
) {

    /**
     * Builds the external images URI from imageId, e.g. id 42 gives .../images/media/42.
     */
    val contentUri: Uri
        get() = Uri.parse("content://media/external/images/media/$imageId")

    companion object
}
