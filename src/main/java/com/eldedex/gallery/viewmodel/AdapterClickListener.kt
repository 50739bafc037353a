/*
 * Turns a row click into one of three adapter actions, chosen by the type code and row position
 * fixed when the listener is built at bind time. Album clicks pass the album at that position to
 * the adapter's listener. Gallery selection clicks log an analytics event and then call the item
 * callback. Every other code is handled as a tab switch.
 */
package com.eldedex.gallery.viewmodel

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.eldedex.gallery.ananlytics.AnalyticsProxy

class AdapterClickListener(
    private val adapter: RecyclerView.Adapter<*>,
    private val position: Int,
    private val adapterType: Int
) : View.OnClickListener {
    object AdapterType {
        const val ALBUM_ADAPTER = 0
        const val GALLERY_SELECTION_ADAPTER = 1
        const val TAB_ADAPTER = 2
    }

    override fun onClick(v: View) {
        when (adapterType) {
            AdapterType.ALBUM_ADAPTER -> {
                (adapter as AlbumListAdapter).apply {
                    val albumItem = albums[position]
                    listener.onChange(position, albumItem)
                }
            }

            AdapterType.GALLERY_SELECTION_ADAPTER -> {
                AnalyticsProxy.getInstance().sendClickEvent("page_tx_app_album",
                    null,
                    "tx_app.album.action.delete", null, null, null)
                (adapter as GallerySelectionAdapter).apply {
                    // The analytics event above is sent even when this returns early for an
                    // out-of-range position or an unset callback.
                    val item = images.getOrNull(position) ?: return@onClick
                    val itemClickListener = itemClickListener ?: return@onClick
                    itemClickListener(position, item)
                }
            }

            else -> {
                (adapter as TabAdapter).apply {
                    // Clicking the selected tab does nothing. Otherwise the old and new rows are
                    // both rebound so their selected styling swaps, and then the callback runs.
                    if (selectedPosition != position) {
                        notifyItemChanged(selectedPosition)
                        selectedPosition = position
                        notifyItemChanged(position)
                        onTabSelected(position)
                    }
                }
            }
        }

    }
}
