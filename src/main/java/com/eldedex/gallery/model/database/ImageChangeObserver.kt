package com.eldedex.gallery.model.database

import android.database.ContentObserver

class ImageChangeObserver protected constructor() : ContentObserver(null) {

    private val callbacks = mutableListOf<OnImageChangeCallback>()

    /**
     * A null Handler means callbacks run off the main thread.
     */
    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        callbacks.forEach {
            it.onImageChanged()
        }
    }

}
