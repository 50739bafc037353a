/*
 * Observer that resets the view whenever the album index changes. It moves the tab strip back to
 * its first tab and sets the header to the current album's bucket name, or "/" when there is none.
 * It then loads the album and its types into the pager and picks a page. Finally it sends a click
 * analytics event that carries the title.
 */
package com.eldedex.gallery.view

import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.eldedex.gallery.ananlytics.AnalyticsProxy
import com.eldedex.gallery.viewmodel.FolderPagerAdapter
import com.eldedex.gallery.viewmodel.TabAdapter

class AlbumTabObserver(private val activity: GalleryActivity, private val title: TextView, private val tabAdapter: TabAdapter,
                       private val adapter: FolderPagerAdapter, private val folder: ViewPager2) : Observer<Int?> {
    override fun onChanged(index: Int?) {
        activity.setTabIndicatorDrawable(title, false)
        tabAdapter.selectedPosition = 0
        tabAdapter.notifyDataSetChanged()
        title.text = activity.dirViewModel.currentAlbum?.bucketName ?: "/"
        adapter.updateAlbums(activity.dirViewModel.currentAlbum, activity.dirViewModel.albumTypes)
        if (!activity.recreateFlag) {
            // An anchorTab of 1 gives page 1. A value of 0, a null selectParam, or any other value
            // gives page 0.
            val target = activity.selectParam?.anchorTab.let { if (it == 0 ) 0 else if (it == 1 ) 1 else 0 }
            // The target is checked against albums.size, so anchorTab 1 with a single album falls
            // back to page 0.
            folder.currentItem = if (target < activity.dirViewModel.albums.size)  target else 0
            // Setting the flag means every later emission takes the else branch and opens page 0.
            activity.recreateFlag = true
        } else {
            folder.currentItem = 0
        }
        AnalyticsProxy.getInstance()
            .sendClickEvent("page_tx_app_album", null, "tx_app.album.action.more", null, null, mutableMapOf("相册名称" to title.text.toString()))
    }
}
