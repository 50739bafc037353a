/*
 * Displays a list of ImageItem rows whose updates are diffed by ItemDiffCallback. Each bind shows
 * the placeholder, asks the image loader for a preview, and hides the placeholder once the
 * resource arrives, so a failed load leaves it visible. Clicks are forwarded through
 * ImageItemClickListener to onItemClick with the row's index and item at click time.
 */
package com.eldedex.gallery.viewmodel

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.eldedex.gallery.R
import com.eldedex.gallery.imageloader.GlideImageLoader
import com.eldedex.gallery.imageloader.ImageLoader
import com.eldedex.gallery.model.entity.ImageItem

class ImageAdapter :  ListAdapter<ImageItem, RecyclerView.ViewHolder>(ItemDiffCallback()) {
    /**
     * Null by default, in which case clicks are ignored.
     */
    var onItemClick: ((index: Int, item: ImageItem) -> Unit)? = null

    private var imageLoader: ImageLoader = GlideImageLoader

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.image_item_layout, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ImageViewHolder
        val imageItem = getItem(position)
        // Reset on every bind because a recycled holder may still have it hidden from the previous
        // item's load.
        holder.imagePlaceholder.visibility = View.VISIBLE
        imageLoader.loadPreview(imageItem, holder.imageView, true,
            object : RequestListener<Any> {
                // Returning false lets Glide carry on with its default failure handling.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Any>,
                    isFirstResource: Boolean
                ): Boolean =
                    false

                // Returning false lets Glide still deliver the resource to the target; only the
                // placeholder is hidden here.
                override fun onResourceReady(
                    resource: Any,
                    model: Any,
                    target: Target<Any>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    val bitmap = resource as Bitmap?
                    holder.imagePlaceholder.visibility = View.GONE
                    return false
                }
            })

        // Position and item are resolved at click time, so rows moved without a rebind report their current index.
        holder.itemView.setOnClickListener { v ->
            val currentPosition = holder.adapterPosition
            // A holder with no adapter position, such as one being removed, ignores the click.
            if (currentPosition != RecyclerView.NO_POSITION) {
                ImageItemClickListener(this, currentPosition, getItem(currentPosition)).onClick(v)
            }
        }
    }

    /**
     * Views are looked up once per holder from image_item_layout and reused across binds.
     */
    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view.findViewById(R.id.imageView)
        var imagePlaceholder: ImageView = view.findViewById(R.id.imagePlaceholder)
    }
}
