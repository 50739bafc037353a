package com.eldedex.gallery.imageloader

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import com.eldedex.gallery.model.entity.ImageItem

/**
 * Loads previews with Glide as 300x300 bitmaps, cached under the image's content URI.
 */
object GlideImageLoader : ImageLoader {
    override fun loadPreview(item: ImageItem, view: ImageView, centerCrop: Boolean, listener: RequestListener<Any>?) {
        val uri = item.contentUri
        var request = Glide.with(view)
            .asBitmap()
            .load(uri)
            .signature(ImageKey(uri.toString()))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .override(300, 300)
        if (centerCrop) {
            request = request.centerCrop()
        }
        // The listener takes Any, so the bitmap request's listener is the same object seen as Bitmap.
        @Suppress("UNCHECKED_CAST")
        request.listener(listener as RequestListener<Bitmap>?).into(view)
    }
}
