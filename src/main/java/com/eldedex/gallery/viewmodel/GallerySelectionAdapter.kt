/*
 * Shows the selected images as a grid of thumbnails, each with a delete button. Glide loads every
 * image from its content URI at 300x300. A tap on the delete button goes to itemClickListener with
 * the row's position and item, and the adapter itself does not change the list. An exposure
 * analytics event is sent on each bind.
 */
package com.eldedex.gallery.viewmodel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.eldedex.gallery.R
import com.eldedex.gallery.ananlytics.AnalyticsProxy
import com.eldedex.gallery.imageloader.ImageKey
import com.eldedex.gallery.model.entity.ImageItem

class GallerySelectionAdapter(val images: List<ImageItem>) :
    RecyclerView.Adapter<GallerySelectionAdapter.SelectionViewHolder>() {

    /**
     * This stays null until the host sets it, and delete taps are ignored while it is null.
     */
    var itemClickListener: ((Int, ImageItem) -> Unit)? = null

    class SelectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var image: ImageView = itemView.findViewById(R.id.iv_image)
        var deleteButton: ImageView = itemView.findViewById(R.id.iv_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_image, parent, false)
        return SelectionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SelectionViewHolder, position: Int) {
        // This fires on every bind, including rebinds while scrolling, so it counts bindings
        // rather than distinct images.
        AnalyticsProxy.getInstance().sendExposeEvent(
            "page_tx_app_album",
            null,
            "tx_app.album.action.delete",
            null,
            null,
            null
        )

        val item = images[position]
        val imageUrl = item.contentUri
        Glide.with(holder.image)
            .asDrawable()
            .load(imageUrl)
            .centerCrop()
            .signature(ImageKey(imageUrl.toString()))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .override(300, 300)
            .into(holder.image)

        holder.deleteButton.setOnClickListener {
            // The position is captured at bind time, and the list is read only when the button is
            // tapped.
            itemClickListener?.invoke(position, images[position])
        }
    }

    override fun getItemCount(): Int {
        return images.size
    }
}
