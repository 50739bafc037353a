package com.eldedex.gallery.model.entity

/**
 * 相册列表
 */
data class Album(
    val bucketId: String,
    val bucketName: String,
    var path: String? = null,
    var coverImage: ImageItem? = null,
    var images: MutableList<ImageItem> = ArrayList(),
    var imageNum: Int = 0
)
