package com.eldedex.gallery.model.database

/**
 * Told by ImageChangeObserver when the media store's images change; called off the main thread.
 */
fun interface OnImageChangeCallback {
    fun onImageChanged()
}
