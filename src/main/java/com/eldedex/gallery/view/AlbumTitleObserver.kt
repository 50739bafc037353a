/*
 * Observer that shows the empty state when there are no albums or the current album has no images,
 * and hides it otherwise. When a refresh is pending, it resets the index to 0. Otherwise, an index
 * of 0 pushes the current album into the pager.
 */
package com.eldedex.gallery.view

import android.widget.TextView
import androidx.lifecycle.Observer
import com.eldedex.gallery.viewmodel.FolderPagerAdapter

class AlbumTitleObserver(private val activity: GalleryActivity, private val title: TextView, private val adapter: FolderPagerAdapter) : Observer<Int?> {
    override fun onChanged(index: Int?) {
        if (activity.dirViewModel.albums.isEmpty() || activity.dirViewModel.currentAlbum?.images.isNullOrEmpty()) {
            activity.showEmptyAlbum()
            title.text = activity.dirViewModel.currentAlbum?.bucketName ?: "/"
        } else {
            if (activity.needsRefresh) {
                activity.dirViewModel.currentIndex.postValue(0)
                // The flag is cleared so that one refresh request posts index 0 only once.
                activity.needsRefresh = false
            } else if (index != null && index == 0) {
                adapter.updateAlbums(activity.dirViewModel.currentAlbum, activity.dirViewModel.albumTypes)
            }
            activity.hideEmptyAlbum()
        }
    }
}
