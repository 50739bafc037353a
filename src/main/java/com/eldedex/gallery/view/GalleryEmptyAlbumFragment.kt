/*
 * Inflates the empty-album layout and holds no state or bindings; the companion keeps a log tag
 * and the names of argument keys.
 */
package com.eldedex.gallery.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class GalleryEmptyAlbumFragment : Fragment(){


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(com.eldedex.gallery.R.layout.gallery_fragment_ablum_empty, container, false)
    }


    companion object {
        const val TAG = "GalleryEmptyFragment"
        const val ARG_ALBUM = "album"
        const val ARG_TYPE = "albumType"
        const val ARG_UNIQUE_ID = "uniqueId"
    }
}
