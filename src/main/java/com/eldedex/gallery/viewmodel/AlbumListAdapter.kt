/*
 * RecyclerView adapter that shows one row per album, with its cover, name and image count. Each
 * row gets a click listener bound to its position, and listener is exposed for that path. The
 * first row gets a smaller top margin than the others.
 */
package com.eldedex.gallery.viewmodel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.eldedex.gallery.R
import com.eldedex.gallery.model.entity.Album
import com.eldedex.tcbasecommon.utils.UIUtils

class AlbumListAdapter(val listener: AlbumChangeListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigning a new list does not notify the adapter, so callers must trigger the refresh
     * themselves.
     */
    var albums: List<Album> = emptyList()

    override fun getItemCount(): Int = albums.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_album, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val album = albums[position]
        viewHolder.titleView.text = album.bucketName
        // The subtitle is the image count followed by 张; for example, 12 images gives "12张".
        viewHolder.subTitleView.text = "${album.imageNum}张"
        Glide.with(holder.itemView.context)
            .asBitmap()
            .load(album.coverImage?.contentUri)
            .into(viewHolder.coverImage)
        // Holders are recycled, so every position sets its margin. Without the else branch, a view
        // reused from row 0 would keep the 4.5dp margin in other rows.
        if (position == 0) {
            (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = UIUtils.dpToPxDefault(4.5f)
            }
        } else {
            (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = viewHolder.defaultTopMargin
            }
        }
        // A new listener is created on each bind and captures the position at bind time.
        viewHolder.itemView.setOnClickListener(AdapterClickListener(this, position, AdapterClickListener.AdapterType.ALBUM_ADAPTER))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImage: ImageView = itemView.findViewById(R.id.albumCoverImage)
        val titleView: TextView = itemView.findViewById(R.id.albumTitle)
        val subTitleView: TextView = itemView.findViewById(R.id.albumSubTitle)
        /**
         * The margin is read once, right after inflation and before any bind changes it. It is 0
         * when the params are not margin params.
         */
        val defaultTopMargin: Int = (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
    }
}
