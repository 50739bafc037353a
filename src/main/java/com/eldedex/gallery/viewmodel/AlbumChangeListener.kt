/*
 * Callback that receives a list position and the album at that position.
 */
package com.eldedex.gallery.viewmodel

import com.eldedex.gallery.model.entity.Album

interface AlbumChangeListener {
    fun onChange(index: Int, album: Album)
}
