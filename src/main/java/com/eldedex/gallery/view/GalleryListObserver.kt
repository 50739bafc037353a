/*
 * One observer class routes emissions to one of four static handlers, chosen by kind. The owner,
 * payload and emitted value are cast to the types that kind expects, so constructing it with
 * mismatched arguments throws ClassCastException on the first emission.
 */
package com.eldedex.gallery.view

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.eldedex.gallery.model.entity.Album
import com.eldedex.gallery.viewmodel.AlbumListAdapter
import com.eldedex.gallery.viewmodel.GalleryFaceViewModel
import kotlin.jvm.internal.Ref

class GalleryListObserver(private val owner: Any, private val payload: Any, private val kind: Int) :
    Observer<Any?> {

    /**
     * This shorthand builds the kind-1 form, with the fragment as owner and the adapter as
     * payload.
     */
    constructor(adapter: AlbumListAdapter, fragment: GalleryDirListFragment) : this(
        fragment,
        adapter,
        kind = 1,
    )

    override fun onChanged(value: Any?) {
        // Kinds 0, 1 and 2 have their own branches. Any other kind goes to the face view model
        // handler, and the value must be Unit.
        when (kind) {
            0 -> GalleryDirListFragment.applyListPadding(
                owner as GalleryDirListFragment,
                payload as RecyclerView,
                value as List<Album>,
            )

            // For kind 1, the emitted value is a nullable Int index.
            1 -> GalleryDirListFragment.updateAdapterAlbums(
                payload as AlbumListAdapter,
                owner as GalleryDirListFragment,
                value as Int?,
            )

            2 -> GallerySelectionFragment.handleSelectionChanged(
                owner as GallerySelectionFragment,
                payload as Ref.IntRef,
                value as List<Album>,
            )

            else -> GalleryFaceViewModel.onFaceImageChange(
                owner as GalleryFaceViewModel,
                payload as Album,
                value as Unit,
            )
        }
    }
}
