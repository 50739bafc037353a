/*
 * Fans each content-change notification out to registered callbacks, through one lazily created
 * shared instance. The copy-on-write list lets callbacks be added or removed while onChange
 * iterates, and addIfAbsent keeps each callback registered once.
 */
package com.eldedex.gallery.model.database

import android.database.ContentObserver

class ImageChangeObserver protected constructor() : ContentObserver(null) {

    private val callbacks = java.util.concurrent.CopyOnWriteArrayList<OnImageChangeCallback>()

    fun addCallback(callback: OnImageChangeCallback) {
        callbacks.addIfAbsent(callback)
    }

    fun removeCallback(callback: OnImageChangeCallback) {
        callbacks.remove(callback)
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        callbacks.forEach {
            it.onImageChanged()
        }
    }

    companion object {
        @JvmStatic
        val instance: ImageChangeObserver by lazy { ImageChangeObserver() }
    }
}
