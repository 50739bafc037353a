/*
 * Observer that handles gallery activity state by kind. Kind 0 hands the selected images' content
 * URIs to the static pick callback and closes the activity. Kind 1 takes a Boolean saying whether
 * the directory list should show. It adds that list fragment to the back stack or removes it, and
 * toggles the empty view. Any other kind forwards a Unit refresh event to a grid fragment.
 */
package com.eldedex.gallery.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.eldedex.gallery.R
import com.eldedex.gallery.ananlytics.AnalyticsProxy

class GalleryStateObserver(private val target: Any, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val activity = target as GalleryActivity
                // 将选中图片回传给调用方并关闭页面
                val callback = GalleryActivity.pickResultCallback
                // The activity finishes even when no callback is registered, so the selection is
                // then simply dropped.
                if (callback != null) {
                    val uriList = activity.selectionViewModel.selectedImages.map { it.contentUri }
                    callback.onResult(uriList)
                }
                activity.finish()
            }
            1 -> {
                val activity = target as GalleryActivity
                val isDirListShown = value as Boolean
                val albumTitle = activity.findViewById<TextView>(R.id.tv_title)
                activity.setTabIndicatorDrawable(albumTitle, isDirListShown)
                if (!isDirListShown) {
                    // The fragment saved when the list was shown is removed here. If nothing was
                    // saved, the removal is skipped.
                    activity.dirListFragment?.let {
                        val transaction = activity.supportFragmentManager.beginTransaction()
                        transaction.remove(it)
                        transaction.commit()
                    }
                    // 根据当前相册是否有图片切换空态视图
                    if (activity.dirViewModel.albums.isNotEmpty() && activity.dirViewModel.currentAlbum?.images.isNullOrEmpty().not()) {
                        activity.hideEmptyAlbum()
                    } else {
                        activity.showEmptyAlbum()
                    }
                } else {
                    val fragment = GalleryDirListFragment()
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    // The fragment is added to the back stack under its class's simple name, so a
                    // back press can pop the list.
                    transaction.add(R.id.directory_container, fragment, GalleryDirListFragment::class.java.simpleName)
                        .addToBackStack(GalleryDirListFragment::class.java.simpleName)
                    transaction.commit()
                    // The container is made visible here, while the hide branch leaves its
                    // visibility unchanged.
                    activity.findViewById<FrameLayout>(R.id.directory_container).visibility = View.VISIBLE
                    AnalyticsProxy.getInstance()
                        .sendExposeEvent("page_tx_app_album", null, "tx_app.album.action.more", null, null, mutableMapOf("相册名称" to albumTitle.text.toString()))
                    // The reference is kept so a later false emission can remove this same
                    // fragment.
                    activity.dirListFragment = fragment
                }
            }
            else -> GalleryGridFragment.handleRefreshEvent(
                target as GalleryGridFragment<*>,
                value as Unit,
            )
        }
    }
}
